package com.veldenia.smma.activity;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.config.AuthConfig;
import com.veldenia.smma.session.AuthenticatorSessionListener;
import com.veldenia.vvutils.R;

/**
 * Activity which hosts a recognition fragment for Authentication.
 * For Enrollment see {@link EnrollActivity}
 */

public class AuthActivity extends RecognizerActivity<MultiAuthenticator, AuthConfig> implements AuthenticatorSessionListener
{
  /**
   * Authentication reuses the shared recognizer activity. Only the layout differs, and that layout
   * must contain R.id.recognizer_fragment.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.activity_auth;
  }
}
