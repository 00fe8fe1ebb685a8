/*
 * Robolectric tests of the multi-factor authentication screen, run end to end against the
 * fixture's server. setUp puts a two-factor minimum, wellness and one two-question survey on the
 * server before fixture.activate(), then enrolls a fingerprint and keeps the fingerprint sensor
 * shadow so tests can script the sensor's outcome. Each test adds a verification, opens the screen
 * through verifyStepUpRequest in approvePendingRequest, drives it with verifyWithFinger, and then
 * polls the server until the answer it recorded can be checked.
 */
package com.drarafen.id.sdk.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.wellness.WellnessFormFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    /**
     * Used both for the survey registered in setUp and for the survey a request refers to, so the
     * two carry the same updated_at value.
     */
    private static final String SURVEY_TIME = "2026-12-01T08:00:00.000Z";

    private SdkScreensFixture fixture;
    /**
     * Fingerprint sensor shadow; verifyWithFinger tells it to succeed or fail before the
     * fingerprint screen's result goes back to the authentication screen.
     */
    private ShadowFingerprintManager fingerprints;
    /**
     * Activity the SDK screens are launched from; the screens it started are read off its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkScreensFixture();
        // requests need more than one factor, so they go to the multi-factor screen
        fixture.server.setSetting("min_available_modalities", 2);
        // Wellness on, together with the survey registered below, lets a request that names
        // survey-1 show the wellness form before capture.
        fixture.server.setSetting("wellness_enabled", true);
        Map<String, Object> survey = new HashMap<>();
        survey.put("uuid", "survey-1");
        survey.put("questions", Arrays.asList("Fever", "Cough"));
        survey.put("updated_at", SURVEY_TIME);
        fixture.server.addSurvey(survey);
        fixture.activate();
        // Only the fingerprint is enrolled, which is why the first test expects FINGER as the
        // single listed modality.
        fixture.fingerprintEnrolled();
        fingerprints = fixture.fingerprintSensor();
        host = fixture.host;
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so each test starts from the new fixture
        // built in setUp.
        fixture.stop();
    }

    /** Approves a new pending request as the main screen does; returns the screen it opens. */
    private AuthenticationActivity approvePendingRequest(String uuid) {
        // The call must return NO_ERROR; the started activity may not be recorded yet when it
        // returns, so the host's shadow is polled before startedBy builds the screen.
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().verifyStepUpRequest(host, 8017, uuid));
        SdkScreensFixture.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return SdkScreensFixture.startedBy(host, AuthenticationActivity.class);
    }

    /**
     * Adds a type-0 verification with a message and the server's default time to live, and returns
     * the uuid the server assigned, which tests pass to approvePendingRequest and answerOf.
     */
    private String newRequest() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("request_type", "0");
        fields.put("message", "Sign in to the portal");
        return fixture.server.addVerification(fields, StandInServer.DEFAULT_TTL_MILLIS);
    }

    /** Presses Verify and answers the fingerprint screen it opens. */
    private void verifyWithFinger(AuthenticationActivity auth, boolean accepted) {
        // Verify opens the fingerprint screen; the sensor outcome is set before that screen's
        // result is handed back to auth, and the main looper is idled so auth handles the result
        // before the caller asserts.
        SdkScreensFixture.click(auth.mVerifyButton);
        BCSdkFingerprintActivity finger = SdkScreensFixture.startedBy(auth, BCSdkFingerprintActivity.class);
        if (accepted) {
            fingerprints.authenticationSucceeds();
        } else {
            fingerprints.authenticationFails();
        }
        SdkScreensFixture.returnResult(auth, finger);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheEnrolledModalitiesAndVerifiesByFingerprint() {
        // Set before the request so that the score read back after verification is 77, which the
        // last line expects as a ratio of 0.77.
        fixture.server.setTrustScore(77);
        String uuid = newRequest();
        AuthenticationActivity auth = approvePendingRequest(uuid);
        // Only the fingerprint was enrolled in setUp, so the adapter holds exactly one item,
        // FINGER.
        List<ModalityListItem> items = ((ModalityListAdapter) auth.recyclerView.getAdapter()).getItems();
        assertEquals(1, items.size());
        assertEquals(ModalityListAdapter.BioMetricName.FINGER, items.get(0).getModality());

        verifyWithFinger(auth, true);
        // The answer may reach the server after verifyWithFinger returns, so the server is polled
        // until it holds one.
        SdkScreensFixture.waitFor(() -> fixture.server.answerOf(uuid) != null);
        JsonObject answer = fixture.server.answerOf(uuid);
        assertEquals("success", answer.get("challenge_response").getAsString());
        // An accepted finger gives fingerprint_match "1"; the retry test expects "0" after
        // rejections.
        assertEquals("1", answer.get("fingerprint_match").getAsString());
        assertTrue(answer.has("fingerprint_time_taken"));
        assertEquals("success", fixture.server.verification(uuid).get("status").getAsString());
        // the trust data (device context and result) goes on to the trust service, whose score
        // for this device comes back
        SdkScreensFixture.waitFor(() -> TrustScore2.getInstance().getScoreRatio() == 0.77);
    }

    @Test
    public void aRequestWithASurveyShowsTheFormFirstAndSendsItsAnswers() {
        Map<String, Object> survey = new HashMap<>();
        survey.put("uuid", "survey-1");
        survey.put("updated_at", SURVEY_TIME);
        Map<String, Object> fields = new HashMap<>();
        fields.put("request_type", "0");
        fields.put("surveys", Collections.singletonList(survey));
        String uuid = fixture.server.addVerification(fields, StandInServer.DEFAULT_TTL_MILLIS);
        AuthenticationActivity auth = approvePendingRequest(uuid);

        // The form is a fragment of the authentication screen, found by its tag, and is shown
        // before any capture.
        WellnessFormFragment form = (WellnessFormFragment) auth.getSupportFragmentManager()
                .findFragmentByTag("BCSdkWellnessForm");
        RecyclerView questions = form.getView().findViewById(R.id.wellness_questions_recycler_view);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // by hand; without this getChildAt(0) would return null.
        questions.measure(0, 0);
        questions.layout(0, 0, 1000, 2000);
        // row 0 checks every question
        SdkScreensFixture.click(questions.getChildAt(0).findViewById(R.id.wellness_check));
        SdkScreensFixture.click(form.getView().findViewById(R.id.wellness_submit_btn));

        // After the form is submitted the finger is verified as in the first test, and the survey
        // answers are read from that same server answer.
        verifyWithFinger(auth, true);
        SdkScreensFixture.waitFor(() -> fixture.server.answerOf(uuid) != null);
        JsonObject answer = fixture.server.answerOf(uuid);
        assertTrue(answer.get("wellness_success").getAsBoolean());
        assertEquals("survey-1", answer.getAsJsonArray("survey_responses").get(0).getAsJsonObject()
                .get("survey_uuid").getAsString());
    }

    @Test
    public void aRequestNeedingMoreModalitiesThanEnrolledCannotBeResolved() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("request_type", "0");
        // Two factors are asked for while only the fingerprint is enrolled, so the screen cannot
        // satisfy the request.
        fields.put("modality_factors", 2);
        AuthenticationActivity auth = approvePendingRequest(
                fixture.server.addVerification(fields, StandInServer.DEFAULT_TTL_MILLIS));

        // The latest dialog must carry the cannot-resolve message; its positive button finishes
        // the screen.
        AlertDialog resolve = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(auth.getString(R.string.sdk_authentication_request_cannot_resolve),
                shadowOf(resolve).getMessage().toString());
        SdkScreensFixture.click(resolve.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aRejectedFingerRetriesThenFailsAndACancelUsesNoAttempt() {
        String uuid = newRequest();
        AuthenticationActivity auth = approvePendingRequest(uuid);

        // first rejection: one of two attempts used, failure dialog, then the retry state
        verifyWithFinger(auth, false);
        AuthFailDialogFragment failure = (AuthFailDialogFragment) auth.getSupportFragmentManager()
                .findFragmentByTag("bc_auth_fail_dialog_fragment");
        // Closing the failure dialog and idling the looper moves the screen into the retry state,
        // whose title the message view then shows.
        SdkScreensFixture.click(failure.getView().findViewById(R.id.dlg_frag_auth_fail_close));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(auth.getString(R.string.auth_retry_title),
                auth.mVerificationSelectiveModalityMessage.getText().toString());
        // Nothing is reported after the first rejection, since an attempt is still left.
        assertNull(fixture.server.answerOf(uuid));

        // a cancel uses no attempt and reports nothing
        SdkScreensFixture.click(auth.mVerifyButton);
        BCSdkFingerprintActivity cancelled = SdkScreensFixture.startedBy(auth, BCSdkFingerprintActivity.class);
        // Back on the fingerprint screen is the cancel; its result is returned to auth the same
        // way as a normal result.
        cancelled.onBackPressed();
        SdkScreensFixture.returnResult(auth, cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fixture.server.answerOf(uuid));

        // second rejection: no attempt left, the failure is reported and the screen closes
        verifyWithFinger(auth, false);
        SdkScreensFixture.waitFor(() -> fixture.server.answerOf(uuid) != null);
        assertEquals("failure", fixture.server.answerOf(uuid).get("challenge_response").getAsString());
        assertEquals("0", fixture.server.answerOf(uuid).get("fingerprint_match").getAsString());
        // After the second rejection the screen's result code for its caller is VERIFICATION_FAIL.
        assertEquals(SdkConstants.VERIFICATION_FAIL, shadowOf(auth).getResultCode());
    }

    @Test
    public void verifyOpensTheSameScreenForTheUsersOwnVerification() {
        // verify is the user's own verification: no server request or uuid is involved, so only
        // the message, the finish and RESULT_OK are checked.
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().verify(host, 1011));
        AuthenticationActivity auth = SdkScreensFixture.startedBy(host, AuthenticationActivity.class);
        assertEquals(auth.getString(R.string.sdk_authentication_request),
                auth.mVerificationSelectiveModalityMessage.getText().toString());

        verifyWithFinger(auth, true);
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }
}
