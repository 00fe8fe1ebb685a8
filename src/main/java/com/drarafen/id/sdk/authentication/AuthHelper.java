/*
 * Launches the biometric verification screen for a requested modality, and also supplies a
 * test-verification check and a localized current-time string. startAuthentication hands off to
 * startPreferredModality, which reads the entity key from SdkPreferenceManager and routes by
 * modality name to the fingerprint, voice or face launcher. The voice and face launchers first
 * check enrollment and the stored preferred vendor, then pick a vendor activity. Each launch
 * builds an explicit Intent carrying a "show_result" extra and calls startActivityForResult with
 * the caller's request code, so the outcome returns to that activity's onActivityResult. When a
 * name, key, enrollment or vendor does not match, nothing starts: an unset voice vendor shows a
 * toast, a null face vendor is logged, and the other cases return quietly.
 */
package com.drarafen.id.sdk.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.biometrics.face.zaldedor.BCSdkFaceAuthenticationActivity;
import com.drarafen.id.sdk.biometrics.face.sensory.BCSdkSensoryFaceActivity;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.drarafen.id.sdk.biometrics.voice.sensory.BCSdkSensoryVoiceActivity;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * AuthHelper class contains utility methods used to assist in the authentication journey.
 */
public class AuthHelper {
    /**
     * Eagerly created single instance. The class keeps no other state, so one shared object serves
     * every caller.
     */
    private static final AuthHelper getInstance = new AuthHelper();

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private AuthHelper() {
        //
    }

    public static AuthHelper getInstance() {
        return getInstance;
    }

    /**
     * Given a preferred modality, starts the corresponding modality
     *
     * @param activity        The reference activity starting up the modality
     * @param request_code    The request code for the activity result
     */
    private void startPreferredModality(@NonNull Activity activity, int request_code, String modality,
                                        boolean showResult) {
        // A new preference manager is built on each call. Only the entity key is read here, and
        // only the fingerprint and voice paths use it.
        SdkPreferenceManager pref_manager = new SdkPreferenceManager(activity, new ConfigCallbacks());

        String entity_key = pref_manager.getEntityKey();

        // Matching ignores case, so "Face" or "FACE" also route. Any other name launches nothing,
        // and a null modality throws NullPointerException here.
        if (modality.equalsIgnoreCase("fingerprint")) {
            startFingerprint(activity, request_code, entity_key, showResult);
        } else if (modality.equalsIgnoreCase("voice")) {
            startVoice(activity, request_code, entity_key, showResult);
        } else if (modality.equalsIgnoreCase("face")) {
            // The face path always passes launchedFromNfc as false, so "update_backend" is never
            // added from here.
            startFace(activity, request_code, showResult, false);
        }
    }

    /**
     * Starts the fingerprint screen only when an entity key exists, and passes the key along as
     * the "entity_key" extra.
     */
    private void startFingerprint(final Activity activity, final int request_code, final String entity_key,
                                  boolean showResult) {

        // An empty key skips the launch with no feedback to the user, and a null key would throw
        // here.
        if (!entity_key.isEmpty()) {
            Intent intent = new Intent(activity, BCSdkFingerprintActivity.class);
            intent.putExtra("entity_key", entity_key);
            intent.putExtra("show_result", showResult);
            activity.startActivityForResult(intent, request_code);
            // overridePendingTransition must come right after startActivityForResult to apply the
            // slide animation to that transition.
            activity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
        }
    }

    /**
     * Voice needs both a non-empty entity key and a stored voice enrollment. The key gates the
     * launch but is not passed on to the voice screen.
     */
    private void startVoice(final Activity activity, final int request_code, final String entity_key, boolean showResult) {
        SdkPreferenceManager pref_manager = new SdkPreferenceManager(activity, new ConfigCallbacks());
        boolean enrolled = pref_manager.isVoiceEnrolled();

        if (!entity_key.isEmpty() && enrolled) {
            String preferred_vendor = pref_manager.getPreferredVoiceVendor();
            // When the stored vendor equals this fixed string, a toast says no preferred vendor is
            // set. Any vendor other than "voiceSensoryTSSV" launches nothing.
            if (preferred_vendor.equalsIgnoreCase("D@e#f$a%u^l&t")) {
                Toast.makeText(activity, "No preferred vendor has been set", Toast.LENGTH_LONG).show();
            } else if (preferred_vendor.equalsIgnoreCase("voiceSensoryTSSV")) {
                startSensoryVoice(activity, request_code, showResult);
            }
        }
    }

    /**
     * Checks whether the passed {@link BCVerificationData} is a mock verification or a test verification.
     *
     * @param verificationData The {@link BCVerificationData} to be tested
     * @return <code>True</code> if the passed {@link BCVerificationData} is recognized as a mock verification
     * or test verification, otherwise returns <code>false</code>.
     */
    public boolean isTestVerification(BCVerificationData verificationData) {
        // Missing data is treated as not a test.
        if (verificationData == null) return false;
        String requestType = verificationData.getRequestType();
        // The request type is a numeric string, and only the value 2 counts as a test. For
        // example, "2" gives true, "1" gives false, and null becomes 0 and gives false. A
        // non-numeric string makes parseInt throw NumberFormatException.
        int requestId = requestType == null ? 0 : Integer.parseInt(requestType);
        return requestId == 2;
    }

    /**
     * Builds "<time> <zone>, <date>". For 15:45 under an English locale this is "03:45 p.m.", then
     * the default time zone's short name, then the date with year as DateUtils formats it for the
     * context.
     */
    public String getCurrentTimeText(Context context) {
        String text;
        Date currentTime = new Date();

        // Neither formatter is given a locale, so both use the default one, and AM/PM markers
        // follow the default language.
        SimpleDateFormat fmt1 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat fmt2 = new SimpleDateFormat("HH:mm");

        String lngCode = Locale.getDefault().getLanguage();

        String time;
        // French gets 24-hour time, so 15:45 stays "15:45". Every other language gets 12-hour time
        // with a marker.
        if (lngCode.equalsIgnoreCase("fr")) {
            time = fmt2.format(currentTime);
        } else {
            time = fmt1.format(currentTime);
        }
        // Only the uppercase markers "AM" and "PM" are rewritten. Markers in other languages pass
        // through unchanged.
        time = time.replace("AM", "a.m.").replace("PM", "p.m.");
        TimeZone tz = TimeZone.getDefault();
        // getDisplayName(false, SHORT) always gives the standard-time name, even while daylight
        // saving time is in effect.
        text = String.format("%s %s, %s", time, tz.getDisplayName(false, TimeZone.SHORT),
                DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR));
        return text;
    }

    /**
     * Both face launchers set "is_enrollment" to false and add "update_backend" only when
     * launchedFromNfc is true. Unlike the fingerprint and voice launchers, they apply no
     * transition animation.
     */
    private void startSensoryFace(Activity activity, int request_code, boolean showResult,
                                  boolean launchedFromNfc) {
        Intent intent = new Intent(activity, BCSdkSensoryFaceActivity.class);
        intent.putExtra("is_enrollment", false);
        if (launchedFromNfc) {
            intent.putExtra("update_backend", true);
        }
        intent.putExtra("show_result", showResult);
        activity.startActivityForResult(intent, request_code);
    }

    private void startFaceAuth(Activity activity, int request_code, boolean showResult,
                               boolean launchedFromNfc) {
        Intent intent = new Intent(activity, BCSdkFaceAuthenticationActivity.class);
        intent.putExtra("is_enrollment", false);
        if (launchedFromNfc) {
            intent.putExtra("update_backend", true);
        }
        intent.putExtra("show_result", showResult);
        activity.startActivityForResult(intent, request_code);
    }

    /**
     * Starts the authentication based on the passed modality preference
     *
     * @param activity        The activity in which the SDK is called from
     * @param request_code    The request code for the activity result
     */
    public void startAuthentication(@NonNull Activity activity, final int request_code, final String modality,
                                    boolean showResult) {
        // Public entry point; all routing and eligibility checks happen in startPreferredModality.
        startPreferredModality(activity, request_code, modality, showResult);
    }

    /**
     * Package-private, so code in this package can open the voice screen directly without the key,
     * enrollment and vendor checks done in startVoice.
     */
    void startSensoryVoice(Activity activity, final int request_code, boolean showResult) {
        Intent intent = new Intent(activity, BCSdkSensoryVoiceActivity.class);
        intent.putExtra("is_enrollment", false);
        intent.putExtra("show_result", showResult);
        activity.startActivityForResult(intent, request_code);
        activity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }

    /**
     * Public face entry, also reached with launchedFromNfc true from outside. It returns without
     * launching unless face is enrolled.
     */
    public void startFace(Activity activity, int request_code,
                          boolean showResult, boolean launchedFromNfc) {
        SdkPreferenceManager pref_manager = new SdkPreferenceManager(activity, new ConfigCallbacks());
        boolean enrolled = pref_manager.isFaceEnrolled();
        if (!enrolled) return;

        String preferredVendor = pref_manager.getPreferredFaceVendor();
        if (preferredVendor == null) {
            Log.d("AuthHelper", "Preferred vendor is not set");
            return;
        }
        // Vendor names are compared ignoring case. A vendor matching neither name launches
        // nothing.
        if (preferredVendor.equalsIgnoreCase("zaldeDor")) {
            startFaceAuth(activity, request_code, showResult, launchedFromNfc);

        } else if (preferredVendor.equalsIgnoreCase("faceSensoryTS")) {
            startSensoryFace(activity, request_code, showResult, launchedFromNfc);
        }
    }
}
