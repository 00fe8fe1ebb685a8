/*
 * Base activity that passes a recognizer config from the launching intent to the recognition
 * fragment in a layout chosen by the subclass, and returns that fragment's result to the caller.
 * onCreate inflates the layout and stores the config in the fragment's arguments. When a session
 * closes, onSessionClosed calls finish, which copies the fragment's result code and intent into
 * the activity result. The remaining session callbacks do nothing here.
 */
package com.veldenia.smma.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.fragment.RecognitionFragment;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.vvutils.R;

import app.common.event.Event;

public abstract class RecognizerActivity<T extends MultiRecognizer, P extends RecognizerConfig<T>> extends AppCompatActivity
    implements RecognitionSession.SessionListener<T, P>, Event.ResultListener {

  /**
   * Returns null when the intent carries no extra under BUNDLE_KEY.
   */
  protected P getRecognizerConfig() {
    return getIntent().getParcelableExtra(RecognizerConfig.BUNDLE_KEY);
  }

  protected abstract int getLayoutId();

  public RecognitionFragment<T, P> getRecognizerFragment() {
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.recognizer_fragment);
    // Yields null if no fragment has this id or it is of another type; the unchecked cast relies
    // on the layout holding a fragment built for T and P.
    if (f instanceof RecognitionFragment<?, ?>) {
      return (RecognitionFragment<T, P>) f;
    } else {
      return null;
    }
  }

  protected void hideActionBar() {
    //Hide the ActionBar (Title) section of the window
    ActionBar supportActionBar = this.getSupportActionBar();
    if (null != supportActionBar) {
      supportActionBar.hide();
    }
  }

  @Override
  public void onSessionClosed(Event exit) {
    finish();
  }

  @Override
  public void finish() {
    RecognitionFragment<T, P> rf = getRecognizerFragment();
    if (null != rf) {
      // This must run before super.finish so that the caller receives the fragment's result code
      // and intent.
      setResult(rf.getResultCode(), rf.getResultIntent());
    }
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideActionBar();
    this.overridePendingTransition(0, 0);

    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // SCREEN_ORIENTATION_LOCKED exists only from API 18, so the check excludes API 17 and below.
    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    // The fragment is created when this layout inflates, so the lookup on the next statement
    // depends on this call coming first.
    setContentView(getLayoutId());

    //Add the RecognizerParameters into the fragment arguments Bundle
    getRecognizerFragment().getArguments().putParcelable(RecognizerConfig.BUNDLE_KEY, getRecognizerConfig());
  }

  @Override
  public void onCreate2(P activityParams) {

  }

  @Override
  public void onPause() {
    super.onPause();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onSessionDestroyed() {

  }

  @Override
  public void onReady(P param1, T param2) {

  }

  @Override
  public void onStart3(P param1, T param2) {

  }

  @Override
  public void onFinished(ExitReason param1, T param2) {

  }
}
