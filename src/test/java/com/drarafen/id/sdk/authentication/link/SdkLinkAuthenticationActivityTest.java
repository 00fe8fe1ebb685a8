/*
 * Robolectric tests of the link approval screen, where a request is approved, denied or answered
 * through a survey form, run against the fixture's server. Each test builds a request, opens the
 * screen with verifyStepUpRequest in approvePendingRequest, clicks approve, deny or the form, and
 * then polls the server's answers or its trust data list until the result arrives. Tests that
 * inspect trust data first record how many entries the server holds and read the entry at that
 * index, so entries sent earlier are skipped. Device context is set through Robolectric shadows
 * before the approve click so the collectors read it.
 */
package com.drarafen.id.sdk.authentication.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.MediaStoreStandIn;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.authentication.link.wellness.WellnessFragment;
import com.drarafen.id.sdk.biometrics.face.zaldedor.BCSdkFaceAuthenticationActivity;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkLinkAuthenticationActivityTest {

    /**
     * Shared by the survey registered in setUp and the survey a request refers to, so both carry
     * the same updated_at value.
     */
    private static final String SURVEY_TIME = "2026-12-01T08:00:00.000Z";

    private SdkScreensFixture fixture;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkScreensFixture();
        // Wellness on and the survey registered below are what the survey test needs; the other
        // tests' requests name no survey.
        fixture.server.setSetting("wellness_enabled", true);
        Map<String, Object> survey = new HashMap<>();
        survey.put("uuid", "survey-1");
        survey.put("name", "Daily check");
        survey.put("questions", Arrays.asList("Fever", "Cough"));
        survey.put("updated_at", SURVEY_TIME);
        fixture.server.addSurvey(survey);
        fixture.activate();
        fixture.fingerprintEnrolled();
        host = fixture.host;
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** A one-factor request answered on the link page (factor 0: no capture on approve). */
    private String newRequest(boolean withSurvey) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("request_type", "0");
        fields.put("message", "Open the door");
        fields.put("modality_factors", 0);
        if (withSurvey) {
            Map<String, Object> survey = new HashMap<>();
            survey.put("uuid", "survey-1");
            survey.put("updated_at", SURVEY_TIME);
            survey.put("questions", Arrays.asList("Fever", "Cough"));
            // The request's survey entry has the same uuid and updated_at as the one registered in
            // setUp.
            fields.put("surveys", Collections.singletonList(survey));
        }
        return fixture.server.addVerification(fields, StandInServer.DEFAULT_TTL_MILLIS);
    }

    private SdkLinkAuthenticationActivity approvePendingRequest(String uuid) {
        // Works like the multi-factor test's helper, but the started activity must be the link
        // screen.
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().verifyStepUpRequest(host, 8017, uuid));
        SdkScreensFixture.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return SdkScreensFixture.startedBy(host, SdkLinkAuthenticationActivity.class);
    }

    /**
     * Polls until the server has recorded an answer for uuid, then returns it.
     */
    private JsonObject answerOf(String uuid) {
        SdkScreensFixture.waitFor(() -> fixture.server.answerOf(uuid) != null);
        return fixture.server.answerOf(uuid);
    }

    @Test
    public void approveAndDenyReachTheServer() {
        // Each approvePendingRequest opens a new link screen, so the approve and deny here act on
        // two separate requests.
        String approved = newRequest(false);
        SdkLinkAuthenticationActivity link = approvePendingRequest(approved);
        SdkScreensFixture.click(link.findViewById(R.id.approve));
        assertEquals("success", answerOf(approved).get("challenge_response").getAsString());

        String denied = newRequest(false);
        link = approvePendingRequest(denied);
        SdkScreensFixture.click(link.findViewById(R.id.deny));
        assertEquals("declined", answerOf(denied).get("challenge_response").getAsString());
        // Deny records declined both as the answer and as the verification status.
        assertEquals("declined", fixture.server.verification(denied).get("status").getAsString());
    }

    @Test
    public void theTrustDataCarriesTheDeviceContextItsCollectorsFill() throws Exception {
        // Build.MODEL is a static field, so it is set by reflection; the same text must come back
        // as device.model.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Stand-in phone");
        // Wi-Fi is reported as connected so the Wi-Fi collector goes on to read the SSID set
        // below.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Office");
        shadowOf((WifiManager) host.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("31026");
        // Index of the entry this approval will add; it is read once the list grows past it.
        int sent = fixture.server.trustData().size();

        SdkScreensFixture.click(approvePendingRequest(newRequest(false)).findViewById(R.id.approve));
        SdkScreensFixture.waitFor(() -> fixture.server.trustData().size() > sent);
        JsonObject context = fixture.server.trustData().get(sent).getAsJsonObject().getAsJsonObject("device_context");
        assertEquals("Stand-in phone", context.getAsJsonObject("device").get("model").getAsString());
        assertEquals(Build.BRAND, context.getAsJsonObject("device").get("brand").getAsString());
        assertEquals(DateFormat.is24HourFormat(host) ? 24 : 12,
                context.getAsJsonObject("system").get("hour_format").getAsInt());
        // Operator and SSID are sent as SHA-256 digests in Base64, computed by sha256 below; the
        // expected SSID hash is taken over the name with quotes although the shadow was given
        // Office, so the value the collector read carries the quotes.
        assertEquals(sha256("31026"), context.getAsJsonObject("telephony").get("operator").getAsString());
        assertEquals(sha256("\"Office\""), context.getAsJsonObject("wifi").get("ssid").getAsString());
    }

    /** The media store of a device with no sounds: every query lists none. */
    public static class SoundlessMediaStore extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // Returns an empty cursor with the requested columns, or _id and title when none are
            // given, so any ringtone lookup finds no rows.
            return new MatrixCursor(projection != null ? projection : new String[]{"_id", "title"});
        }
    }

    @Test
    public void aDeviceWithNoSoundsAndNoWifiStillSendsItsTrustData() {
        // Registers the soundless store under the MediaStore authority, so media queries during
        // trust collection reach it.
        Robolectric.setupContentProvider(SoundlessMediaStore.class, MediaStore.AUTHORITY);
        // No Wi-Fi network info at all: the wifi object must still be sent, only without an ssid.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        int sent = fixture.server.trustData().size();

        SdkScreensFixture.click(approvePendingRequest(newRequest(false)).findViewById(R.id.approve));
        SdkScreensFixture.waitFor(() -> fixture.server.trustData().size() > sent);
        JsonObject context = fixture.server.trustData().get(sent).getAsJsonObject().getAsJsonObject("device_context");
        assertEquals(Build.BRAND, context.getAsJsonObject("device").get("brand").getAsString());
        // With no sounds, the ringtone keys are left out rather than sent empty.
        assertFalse(context.getAsJsonObject("system").has("ringtone"));
        assertFalse(context.getAsJsonObject("system").has("alarm_ringtone"));
        assertFalse(context.getAsJsonObject("wifi").has("ssid"));
    }

    private static String sha256(String text) throws Exception {
        // Base64.DEFAULT ends the output with a newline, so a 32-byte digest gives 44 characters
        // plus that newline, and the sent value must match it exactly.
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes()), Base64.DEFAULT);
    }

    @Test
    public void approvingAOneFactorRequestAsksForTheFaceAndWithoutALicenceReportsFailure() {
        // Face enrollment and the preferred vendor are written straight to preferences; unlike
        // newRequest this request sets no modality_factors of 0, so approving it asks for a face
        // capture.
        SdkPreferenceManager preferences = new SdkPreferenceManager(fixture.app, new ConfigCallbacks());
        preferences.setFaceEnrolled(true);
        preferences.setPreferredFaceVendor("zaldeDor");
        Map<String, Object> fields = new HashMap<>();
        fields.put("request_type", "0");
        fields.put("message", "Open the door");
        String uuid = fixture.server.addVerification(fields, StandInServer.DEFAULT_TTL_MILLIS);

        SdkLinkAuthenticationActivity link = approvePendingRequest(uuid);
        SdkScreensFixture.click(link.findViewById(R.id.approve));
        // The link screen finishes as soon as it starts the face screen.
        assertTrue(link.isFinishing());
        SdkScreensFixture.startedBy(link, BCSdkFaceAuthenticationActivity.class);
        // the face matcher refuses to work without a licence: the request fails on the server
        JsonObject answer = answerOf(uuid);
        assertEquals("failure", answer.get("challenge_response").getAsString());
        assertEquals("0", answer.get("face_match").getAsString());
    }

    @Test
    public void aRefusedAnswerShowsTheErrorAndClosesOnOk() {
        String uuid = newRequest(false);
        // The first approval is waited for, so the request is already answered when the same uuid
        // is opened again below.
        SdkScreensFixture.click(approvePendingRequest(uuid).findViewById(R.id.approve));
        answerOf(uuid);

        // the request is answered already: the server refuses a second answer
        SdkLinkAuthenticationActivity link = approvePendingRequest(uuid);
        SdkScreensFixture.click(link.findViewById(R.id.deny));
        // The refusal comes after the click, so the test polls for the dialog.
        SdkScreensFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(link.getString(R.string.sdk_wellness_check_fail_title),
                shadowOf(error).getTitle().toString());
        // The screen stays open until the dialog's OK is pressed.
        assertFalse(link.isFinishing());
        SdkScreensFixture.click(error.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(link.isFinishing());
        // The status stays success: the refused deny did not change the first answer.
        assertEquals("success", fixture.server.verification(uuid).get("status").getAsString());
    }

    @Test
    public void aRequestWithASurveyShowsItFirstAndSendsTheAnswers() {
        String uuid = newRequest(true);
        SdkLinkAuthenticationActivity link = approvePendingRequest(uuid);
        // The survey is shown first, as a WellnessFragment under the tag WellnessFragment.
        assertTrue(link.getSupportFragmentManager().findFragmentByTag("WellnessFragment")
                instanceof WellnessFragment);

        RecyclerView questions = link.findViewById(R.id.wellness_questions_recycler_view);
        // RecyclerView makes its rows only during layout, so it is measured and laid out by hand
        // before row 0 is read.
        questions.measure(0, 0);
        questions.layout(0, 0, 1000, 2000);
        // row 0 checks every question
        SdkScreensFixture.click(questions.getChildAt(0).findViewById(R.id.wellness_check));
        // Submitting the form is the whole answer here: no approve click follows, yet the answer
        // carries challenge_response success as well as the survey result.
        SdkScreensFixture.click(link.findViewById(R.id.wellness_submit_btn));

        JsonObject answer = answerOf(uuid);
        assertEquals("success", answer.get("challenge_response").getAsString());
        assertTrue(answer.get("wellness_success").getAsBoolean());
        JsonObject response = answer.getAsJsonArray("survey_responses").get(0).getAsJsonObject();
        assertEquals("survey-1", response.get("survey_uuid").getAsString());
        assertTrue(response.get("result").getAsBoolean());
    }
}
