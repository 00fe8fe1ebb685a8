/*
 * Runs one face enrollment. onCreate gets the shared matcher with the stored face license,
 * launches the capture widget in register mode and starts timing. onActivityResult stops timing
 * and hands any captured template to enrollFace. enrollFace reports the enrollment to the backend
 * first, and only after that succeeds turns the template into user data through the matcher, saves
 * it through ZaldeDorManager and updates enrollment preferences. The activity's result code tells
 * the caller whether enrollment failed or succeeded.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.face.zaldedor.matcher.MatcherFactory;
import com.drarafen.id.sdk.biometrics.interfaces.SuccessCallback;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.zaldedor.fphiwidgetcore.WidgetMode;
import com.zaldedor.fphiwidgetcore.WidgetOptions;
import com.zaldedor.fphiwidgetcore.WidgetResult;
import com.zaldedor.sdk.licensing.LicenseActivationException;
import com.zaldedor.sdk.matcher.Matcher;
import com.zaldedor.sdk.matcher.MatcherException;
import com.zaldedor.selphi.Widget;

public class BCSdkFaceEnrollmentActivity extends AppCompatActivity {
  private static String TAG = "ZaldeDorEnrollment";
  BackendManager enrollmentClient;
  SdkPreferenceManager sessionStore;
  ZaldeDorManager zaldeDorManager;
  ModalityInfoTracker authSession;
  /**
   * Shared instance from MatcherFactory. It stays null when license activation or matcher creation
   * fails, and enrollFace then finishes without saving a template.
   */
  private Matcher matcher;
  private Logger2 logger = Logger2.getInstance();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_face_enroll_auth);

    sessionStore = new SdkPreferenceManager(this, new ConfigCallbacks());
    zaldeDorManager = new ZaldeDorManager(this);
    enrollmentClient = new BackendManager(this);
    try {
      // The factory caches its first matcher, so the key matters only on the first call in the
      // process. A failure here only shows a toast, and enrollment goes on with matcher left null.
      matcher = MatcherFactory.getMatcher(getBaseContext(), getUserKey());
    } catch (LicenseActivationException e) {
      e.printStackTrace();
      Toast.makeText(getBaseContext(), "License issue", Toast.LENGTH_LONG).show();
    } catch (MatcherException e) {
      e.printStackTrace();
      Toast.makeText(getBaseContext(), "Unknown error", Toast.LENGTH_LONG).show();
    }

    launchWidget();

    // Counts each enrollment attempt; the count goes into the enrollment pack and is reset to "0"
    // once enrollment succeeds.
    sessionStore.incrementEnrollCount("face");
    // The widget result reaches onActivityResult only after onCreate returns, so authSession is
    // assigned before markEnrollEnd runs.
    authSession = new ModalityInfoTracker(this, "zaldeDor");
    authSession.markEnrollStart();
  }

  private void launchWidget() {
    WidgetOptions options = new WidgetOptions();
    options.setShowHints(true);
    options.setMode(WidgetMode.Register);
    options.setResourcesBundlePath("fphi-widget-resources-SelphiLive-1.2.zip");
    Intent i = new Intent(getBaseContext(), Widget.class);
    i.putExtra("configuration", options);
    startActivityForResult(i, 1);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    authSession.markEnrollEnd();
    WidgetResult wr = null;
    if (requestCode == RESULT_OK) {
      setResult(SdkConstants.RESULT_FACE_ENROLL_FAIL);
    }
    if (data == null) {
      setResult(SdkConstants.RESULT_FACE_ENROLL_FAIL);
    }
    if (data != null) {
      wr = data.getParcelableExtra("result");
    }
    if (wr == null) {
      setResult(SdkConstants.RESULT_FACE_ENROLL_FAIL);
    }
    if (resultCode == RESULT_CANCELED && wr != null) {
      zaldeDorManager.reportCancellation(this, resultCode, wr);
    }

    // With a template present, enrollFace's backend callbacks finish the activity. Without one, it
    // finishes with the last code set above, or with Android's default RESULT_CANCELED if none was
    // set.
    if (wr != null) {
      byte[] t = wr.getTemplateData();
      if (t != null) {
        enrollFace(t, String.valueOf(wr.getTemplateInfo().getTemplateScore()));
      } else {
        this.finish();
      }
    }
  }

  private void enrollFace(byte[] t, String zaldeDorScore) {

    // Time from markEnrollStart in onCreate to markEnrollEnd in onActivityResult, sent as text
    // with the vendor and attempt count.
    String durationString = authSession.getEnrollDuration().toString();
    EnrollmentPack enrollmentPack =
        new EnrollmentPack().buildEnrollPack("face", "zaldeDor", sessionStore.getFaceEnrollCount(),
            durationString);

    // The backend status is updated before anything is stored locally. A backend error therefore
    // leaves any earlier saved template untouched and finishes with the fail code.
    enrollmentClient.updateModalityStatus("face", enrollmentPack, new SuccessCallback() {
      @Override public void onError(BCSDKError code, String message) {
        EventBroadcaster.getInstance()
            .broadcastAuthenticatorError(BCSdkFaceEnrollmentActivity.this, code.toString(), message);
        setResult(SdkConstants.RESULT_FACE_ENROLL_FAIL);
        finish();
      }

      @Override public void onSuccess() {
        // Stays empty if createUser throws, and that empty array is still passed to saveTemplate
        // below.
        byte[] authorization = new byte[0];
        if (matcher == null) {
          logger.logDebug(TAG, "Cannot create user: Matcher is null");
          // A missing matcher still reports success to the caller, but no template is saved and no
          // enrollment flags are updated.
          setResult(RESULT_OK);
          finish();
          return;
        }
        try {
          authorization = matcher.createUser(t);
        } catch (LicenseActivationException e) {
          e.printStackTrace();
          logger.logDebug(TAG, "Cannot create user: LicenseActivationException");
        } catch (MatcherException e) {
          e.printStackTrace();
          logger.logDebug(TAG, "Cannot create user: MatcherException");
        }

        zaldeDorManager.saveTemplate(BCSdkFaceEnrollmentActivity.this, authorization);
        AuthenticatorData.init(sessionStore).setModalityEnrollmentStatus("face", true);
        sessionStore.setFaceEnrollCount("0");
        sessionStore.setFaceReEnrollRequired(false);
        // Promotes the vendor chosen for future enrollments to the current one, unless it holds
        // the sentinel value compared below.
        String provider = sessionStore.getPreferredFutureFaceVendor();
        if (!provider.equalsIgnoreCase("D@e#f$a%u^l&t")) {
          sessionStore.setPreferredFaceVendor(provider);
        }

        setResult(RESULT_OK);
        finish();
      }
    });
  }

  /**
   * Face license key read from preferences; only used to build the matcher in onCreate, after
   * sessionStore exists.
   */
  private String getUserKey() {
    return sessionStore.getFaceLicense();
  }
}
