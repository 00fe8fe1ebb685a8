package com.veldenia.smma.activity;

import com.veldenia.vvutils.R;

/**
 * Activity which hosts a recognition fragment for Enrollments using the enrollment wizard layout.
 * For Enrollment NOT using this wizard see {@link EnrollActivity}
 */

public class EnrollWizardActivity extends EnrollActivity
{
  /**
   * Swaps in the wizard layout. That layout must still provide R.id.recognizer_fragment.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.activity_enroll_wizard;
  }
}
