package com.veldenia.smma.activity;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.EnrollerSessionListener;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.vvutils.R;

/**
 * Activity which hosts a recognition fragment for Enrollments.
 * For Authentication see {@link AuthActivity}
 */

public class EnrollActivity extends RecognizerActivity<MultiEnroller, EnrollConfig> implements EnrollerSessionListener
{
  /**
   * The layout must declare a fragment with id R.id.recognizer_fragment, or
   * RecognizerActivity.onCreate throws NullPointerException.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.activity_enroll;
  }

  /**
   * Left empty on purpose; subclasses override it to react to progress.
   */
  @Override
  public void onCreate3(EnrollmentSession session) {

  }
}
