/*
 * Screen that lists the biometric modalities offered for a verification request, starts capture
 * through its presenter, and turns each capture result into a success or failure dialog, a
 * submitted match result, or a finished activity. onCreate reads the intent extras first because
 * the presenter and views depend on the verification type, then attaches AuthenticationPresenter2,
 * which calls back through AuthenticationView. Capture activities return to onActivityResult;
 * failures that count as attempts bump the ModalityInfoTracker, and once the failure dialog is
 * dismissed the tracker decides between a retry state and finishing. Whether a result is submitted
 * depends on substrings of the verification type.
 */
package com.drarafen.id.sdk.authentication;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.modality.AuthenticationController;
import com.drarafen.id.sdk.permission.PermissionManager;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ErrorMessages;
import com.drarafen.id.sdk.wellness.WellnessFormFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AuthenticationActivity extends AppCompatActivity
    implements AuthenticationView, OnAuthDismissListener {

  private Logger2 logger = Logger2.getInstance();
  /**
   * Type string from the "type" extra; substring checks on it decide whether results are submitted
   * or the screen just finishes.
   */
  private String verificationType;
  /**
   * Identifier sent along with submitted results.
   */
  private String verificationUuid;
  /**
   * Counts failed attempts; reset in onCreate and consulted after each failure and on dialog
   * dismissal.
   */
  private AuthenticationController tracker;
  /**
   * Null until showModalities runs, so the methods that use it check for null first.
   */
  private RecyclerView.Adapter adapter;

  /**
   * Created in onCreate and attached to this view before any presenter getter is used.
   */
  AuthenticationPresenter2 presenter;
  /**
   * These views, colours and drawables, apart from recyclerView, are assigned by
   * AuthenticationActivity_ViewBinding during ButterKnife.bind in onCreate.
   */
  TextView mTxtViewProfileName;
  TextView mTxtViewCurrentDateTime;
  TextView mTxtViewCurrentAddress;

  View mProfileNameView;

  View mDateTimeView;

  View mAddressView;

  TextView mVerificationSelectiveModalityMessage;

  View mMainContentView;

  View mProgressView;

  TextView mAuthInstructions;

  TextView mVerifyButton;

  ImageView mAppLogoView;

  RecyclerView recyclerView;

  /**
   * Resolved colour ints, not resource ids; they end up as row background colours in
   * ModalityListAdapter.
   */
  int mSelectedColor;
  int mUnSelectedColor;

  Drawable mFingerDrawable;
  Drawable mFaceDrawable;
  Drawable mVoiceDrawable;
  Drawable mEyeDrawable;

  Drawable mFingerSuccessDrawable;
  Drawable mFaceSuccessDrawable;
  Drawable mVoiceSuccessDrawable;
  Drawable mEyeSuccessDrawable;

  Drawable mSuccessDrawable;

  @Override
  public void showContent() {
    mMainContentView.setVisibility(View.VISIBLE);
    mProgressView.setVisibility(View.GONE);
  }

  @Override
  public void showMessage(SpannableString message) {
    mVerificationSelectiveModalityMessage.setText(message);
  }

  private void applyBrandColor() {
    // Only a null colour skips branding; Color.parseColor throws on a string it cannot parse.
    final String color = presenter.getPrimaryColor();
    if (color != null) {
      mVerifyButton.setBackgroundColor(Color.parseColor(color));
      getWindow().setStatusBarColor(Color.parseColor(color));
    }
  }

  private void readIntentExtras() {
    // Throws if the intent carries no extras at all; a missing "type" key leaves verificationType
    // null, and initViews calls equalsIgnoreCase on it.
    verificationType = Objects.requireNonNull(getIntent().getExtras()).getString("type");
    // The secret extra is read but not kept.
    getIntent().getStringExtra("secret");
    verificationUuid = getIntent().getExtras().getString("verification_uuid");
  }

  private void initViews() {

    // Exact, case-insensitive match here, whereas the result handlers test the type with contains.
    if (verificationType.equalsIgnoreCase("verification")) {
      String message = getString(R.string.sdk_authentication_request);
      SpannableString spannableString = new SpannableString(message);
      this.showMessage(spannableString);
    }
    showProfileName();
    showDateTime();
    // The address row is always hidden; mTxtViewCurrentAddress is never filled in this class.
    mAddressView.setVisibility(View.GONE);
  }

  @Override
  public void showVerifyCount(int totalCount, int successCount) {
    // For totalCount 3 and successCount 1 this reads "1/3 " followed by the localized label.
    String count =
        successCount + "/" + totalCount + " " + getString(R.string.authentication_verify_count);
    mAuthInstructions.setText(count);
  }

  private void showDateTime() {
    mTxtViewCurrentDateTime.setText(presenter.getCurrentTimeText(this));
  }

  private void showProfileName() {
    mTxtViewProfileName.setText(presenter.getHeaderText());
  }

  private void showAppLogo() {
    final Bitmap logo = presenter.getAppLogo();
    if (logo != null) {
      mAppLogoView.setImageBitmap(logo);
    }
  }

  @Override
  public void showError(BCSDKError error) {
    // No dialog is shown once the activity is finishing or destroyed.
    if (isFinishing() || isDestroyed()) return;
    String errMessage =
        ErrorMessages.getInstance(this)
            .getErrorMessage(presenter.getSelectedModality(), error);
    logger.logDebug("AuthenticationActivity", errMessage);
    // NO_ERROR is routed to the success dialog; every other value shows its mapped message in the
    // failure dialog.
    if (error == BCSDKError.NO_ERROR) {
      showSuccessDialog();
    } else {
      showFailureDialog(errMessage);
    }
  }

  private void showSuccessDialog() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Replaces any success dialog still registered under this tag within the same transaction.
    Fragment prev = getSupportFragmentManager().findFragmentByTag("bc_auth_success_dialog_fragment");
    if (prev != null) ft.remove(prev);
    ft.addToBackStack(null);
    final DialogFragment df = new AuthSuccessDialog();
    df.show(ft, "bc_auth_success_dialog_fragment");
    overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
  }

  @Override
  public void onAuthDismissed(boolean isSuccess) {

    // AuthFailDialogFragment calls this with false when dismissed; a failure with attempts
    // remaining keeps the screen open in its retry state, otherwise the activity finishes.
    if (isSuccess) {
      finish();
    } else if (tracker.hasVerificationAttemptsLeft()) {
      showRetryState();
    } else {
      finish();
    }
  }

  @Override
  public void showResolveError() {
    showAlertDialog(
        getResources().getString(R.string.sdk_alert_warning_title),
        getResources().getString(R.string.sdk_authentication_request_cannot_resolve));
  }

  @Override
  public void cancelNotification() {
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Cancels this app's notification with id 0.
    notificationManager.cancel(0);
  }

  private void applyCustomLogo() {
    try {
      BCSdkConfigureUIManager uiConfigurationManager = new BCSdkConfigureUIManager();
      // A configured custom logo takes precedence over the presenter's logo; any exception leaves
      // the current logo in place and is only logged.
      if (uiConfigurationManager.getCustomLogoID(this) != null) {
        uiConfigurationManager.applySDKCustomLogo(this, mAppLogoView);
      } else {
        showAppLogo();
      }
    } catch (Exception e) {
      e.printStackTrace();
      logger.logDebug("AuthenticationActivity", "Cannot update app logo");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request codes 1001, 1003 and 1004 are handled; other results are ignored after the base
    // call.
    switch (requestCode) {
      case 1001:
      case 1003:
      case 1004:
        handleActivityResult(requestCode, resultCode, data);
        break;
      default:
        break;
    }
  }

  /**
   * @param requestCode request code of the capture
   * @param resultCode result of biometric capture
   */
  private void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // RESULT_OK goes to the success path, RESULT_CANCELED to the failure path without spending an
    // attempt, and any unrecognised code fails the verification and closes the screen.
    switch (resultCode) {
      case RESULT_OK:
        handleSuccess(requestCode, resultCode, data);
        break;
      // These failures use up one verification attempt.
      case SdkConstants.RESULT_FACE_AUTH_FAIL:
      case SdkConstants.RESULT_FINGER_AUTH_FAIL:
      case SdkConstants.RESULT_VOICE_AUTH_FAIL:
        // Incremented before handleFailure, so its attempts-left check already counts this
        // failure.
        tracker.incrementVerificationFailCount();
        handleFailure(requestCode, resultCode, data);
        break;
      case RESULT_CANCELED:
        handleFailure(requestCode, resultCode, data);
        break;
      default:
        setResult(SdkConstants.VERIFICATION_FAIL);
        finish();
        break;
    }
  }

  private void handleSuccess(int requestCode, int resultCode, Intent data) {
    setResult(RESULT_OK);
    // Types containing "verification" but not "push_verification" finish without reporting;
    // "push_verification" and "push_while_backgrounded", for example, go on to reportMatchResult.
    if (verificationType.contains("verification")
        && !verificationType.contains("push_verification")) {
      finish();
    } else {
      reportMatchResult(resultCode, requestCode, data);
    }
  }

  private void handleFailure(int requestCode, int resultCode, Intent data) {
    // Default when data is null or its "error" extra is missing or empty.
    BCSDKError errorType = BCSDKError.VERIFICATION_FAIL;
    if (data != null) {
      String error = data.getStringExtra("error");
      if (error != null && !error.isEmpty()) {
        errorType = presenter.errorFromCode(error);
      }
    }

    // Same type split as handleSuccess: plain verification types finish without a dialog.
    if (verificationType.contains("verification")
        && !verificationType.contains("push_verification")) {
      finish();
    } else {
      // Only the last counted failure is submitted: timeouts, cancels and failures with attempts
      // left are not reported.
      if ((errorType != BCSDKError.VERIFICATION_TIME_OUT)
          && (resultCode != RESULT_CANCELED)
          && !tracker.hasVerificationAttemptsLeft()) {
        reportMatchResult(resultCode, requestCode, data);
      }

      String errMessage =
          ErrorMessages.getInstance(this).getErrorMessage(presenter.getSelectedModality(), errorType);
      /*
       * A cancel by the user shows the cancel message instead.
       */
      if (resultCode == RESULT_CANCELED) {
        errMessage = getString(R.string.sdk_cancel_authentication_error_message);
      }
      logger.logDebug("AuthenticationActivity", errMessage);
      // The result is set before the dialog; the dialog's dismissal then drives
      // onAuthDismissed(false).
      setResult(SdkConstants.VERIFICATION_FAIL);
      showFailureDialog(errMessage);
    }
  }

  private void showFailureDialog(String reason) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Replaces any failure dialog still registered under this tag within the same transaction.
    Fragment prev = getSupportFragmentManager().findFragmentByTag("bc_auth_fail_dialog_fragment");
    if (prev != null) ft.remove(prev);
    ft.addToBackStack(null);
    final FullScreenDialogFragment df = new AuthFailDialogFragment();
    Bundle args = new Bundle();
    // Read back by AuthFailDialogFragment under the same key.
    args.putString("failure_reason", reason);
    df.setArguments(args);
    df.show(ft, "bc_auth_fail_dialog_fragment");
    overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
  }

  private void reportMatchResult(int resultCode, int requestCode, Intent data) {
    double matchScore = 0D;
    String quality = null;
    // Only RESULT_OK counts as success; anything passed in from handleFailure becomes "failure".
    String status = (resultCode == RESULT_OK) ? "success" : "failure";

    // A null data intent throws inside the try, leaving a score of 0 and a null quality, and the
    // report still goes ahead.
    try {
      matchScore = data.getDoubleExtra("match_score", 0D);
      quality = data.getStringExtra("authentication_quality");
      logger.logDebug("AuthenticationActivity", "Match score: " + matchScore);
    } catch (Exception e) {
      e.printStackTrace();
      logger.logDebug("AuthenticationActivity", "Cannot retrieve the match score");
    }
    // Other types reaching here only log the score; the request code is passed to the presenter as
    // the modality.
    if (verificationType.contains("push_verification")
        || verificationType.contains("push_while_backgrounded")) {
      presenter.submitResult(this, verificationUuid, requestCode, status, matchScore, quality);
    }
  }

  @Override
  public void onBackPressed() {
    // Result code 8015 is set before the base call, which may already finish the activity; the
    // broadcast still follows it.
    setResult(SdkConstants.BACK_PRESSED);
    super.onBackPressed();
    EventBroadcaster.getInstance().broadcastAuthBack(this);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_authentication_modalities);
    ButterKnife.bind(this);
    // Must precede the presenter and initViews, which both use verificationType.
    readIntentExtras();
    presenter = new AuthenticationPresenter2(this);
    presenter.attachView(this, this, verificationType, mProfileNameView);
    initViews();
    applyBrandColor();
    applyCustomLogo();
    showWellnessForm();
    // Created after the views and presenter, and reset so each creation of this screen starts with
    // no counted failures.
    tracker = new ModalityInfoTracker(this, null);
    tracker.resetVerificationFailCount();
  }

  private void showWellnessForm() {
    // The wellness form dialog is shown over the screen only when the presenter has surveys.
    if (presenter.hasSurveys()) {
      showDialogFragment(new WellnessFormFragment(), "BCSdkWellnessForm");
    } else {
      logger.logDebug("AuthenticationActivity", "Cannot retrieve the pending verification");
    }
  }

  private void showDialogFragment(DialogFragment form, String dialogTag) {
    // Does nothing for a null form or a null or empty tag.
    if (form != null && dialogTag != null && !dialogTag.isEmpty()) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      Fragment prev = getSupportFragmentManager().findFragmentByTag(dialogTag);
      if (prev != null) ft.remove(prev);
      ft.addToBackStack(null);

      form.show(ft, dialogTag);
      overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }
  }

  @Override
  protected void onDestroy() {
    // Verification data in the shared store is cleared whenever this screen is destroyed.
    VerificationStore.getInstance().clearVerificationData();
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards results so PermissionManager can act on permission requests made from this
    // activity.
    PermissionManager.getInstance()
        .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  private void showAlertDialog(String title, String message) {

    // Not cancelable, so the positive button is the way out, and it finishes the activity.
    new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
        .setIcon(R.drawable.drarafen_id_round_logo)
        .show();
  }

  private void showMessageDialog(String title, String message) {

    // Same look as showAlertDialog, but the button only closes the dialog.
    new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
        .setIcon(R.drawable.drarafen_id_round_logo)
        .show();
  }

  private void showRetryState() {
    final String retryTitle = getResources().getString(R.string.auth_retry_title);
    // Replaces the request message, so a later onClickMessage shows the retry title.
    mVerificationSelectiveModalityMessage.setText(retryTitle);

    // Show the try-again cross in place of the logo.
    mAppLogoView.setImageResource(R.drawable.try_again_cross);
  }

  /**
   * Bound as the click handler of the message view; shows the view's current text in a dialog.
   */
  public void onClickMessage() {
    final String title = getString(R.string.authentication_message_title);
    final String message = mVerificationSelectiveModalityMessage.getText().toString();
    showMessageDialog(title, message);
  }

  /**
   * Bound to the verify button; before showModalities a click does nothing. The presenter gets
   * every item with its selected and enabled flags and picks what to start.
   */
  public void onClickVerifyButton() {
    if (adapter != null) {
      ModalityListAdapter modalityAdapter = (ModalityListAdapter) adapter;
      presenter.onModalitySelected(this, modalityAdapter.getItems());
    }
  }

  /**
   * Items come out in face, voice, fingerprint order whatever the input order, and EYE entries
   * produce no item. Each starts neither enabled nor selected, and the title and description slots
   * receive the selected and unselected colours that the adapter paints as row backgrounds.
   */
  private List<ModalityListItem> buildModalityItems(List<ModalityListAdapter.BioMetricName> modalities) {
    List<ModalityListItem> modalityItems = new ArrayList<>();

    if (modalities.contains(ModalityListAdapter.BioMetricName.FACE)) {
      final ModalityListItem item = new ModalityListItem();
      item.setEnabled(false);
      item.setSelected(false);
      item.setIcon(mFaceDrawable);
      item.setSelectedIcon(mFaceSuccessDrawable);
      item.setTitleResId(mSelectedColor);
      item.setDescriptionResId(mUnSelectedColor);
      item.setModality(ModalityListAdapter.BioMetricName.FACE);
      item.setTitle("face");
      item.setSubtitle(getString(R.string.authentication_my_face));
      modalityItems.add(item);
    }

    if (modalities.contains(ModalityListAdapter.BioMetricName.VOICE)) {
      final ModalityListItem item = new ModalityListItem();
      item.setEnabled(false);
      item.setSelected(false);
      item.setIcon(mVoiceDrawable);
      item.setSelectedIcon(mVoiceSuccessDrawable);
      item.setTitleResId(mSelectedColor);
      item.setDescriptionResId(mUnSelectedColor);
      item.setTitle("voice");
      item.setModality(ModalityListAdapter.BioMetricName.VOICE);
      item.setSubtitle(getString(R.string.authentication_my_voice));
      modalityItems.add(item);
    }

    if (modalities.contains(ModalityListAdapter.BioMetricName.FINGER)) {
      final ModalityListItem item = new ModalityListItem();
      item.setEnabled(false);
      item.setSelected(false);
      item.setIcon(mFingerDrawable);
      item.setSelectedIcon(mFingerSuccessDrawable);
      item.setTitleResId(mSelectedColor);
      item.setDescriptionResId(mUnSelectedColor);
      item.setTitle("fingerprint");
      item.setModality(ModalityListAdapter.BioMetricName.FINGER);
      item.setSubtitle(getString(R.string.authentication_my_finger));
      modalityItems.add(item);
    }
    return modalityItems;
  }

  @Override
  public void showModalities(List<ModalityListAdapter.BioMetricName> modalities) {
    // Looked up here rather than by the view binding.
    recyclerView = findViewById(R.id.auth_recycler_view);
    recyclerView.setHasFixedSize(true);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    String brandName = presenter.getBrandName();

    List<ModalityListItem> modalityItems = buildModalityItems(modalities);
    // Preselection is applied to the items before the adapter is built, so the first bind already
    // shows it.
    presenter.preselectItem(modalityItems, brandName);
    adapter = new ModalityListAdapter(modalityItems);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void setModalityChecked(ModalityListAdapter.BioMetricName modality, boolean checked) {
    // Ignored until showModalities has created the adapter.
    if (adapter != null) {
      ModalityListAdapter modalityAdapter = (ModalityListAdapter) adapter;
      modalityAdapter.setItemChecked(modality, checked);
    }
  }
}
