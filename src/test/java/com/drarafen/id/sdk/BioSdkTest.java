/*
 * Exercises the BioSdk singleton without the app's screens: activation and its key errors,
 * decoding of activation strings, authenticator info and sync, the verification calls, push token
 * and test push, profile pictures, and deleting all data. setUp installs AndroidKeyStoreStandIn,
 * sets Build.CPU_ABI, starts the server and initializes the SDK on a bare Robolectric activity;
 * initialize must return true before any test body runs. Callback results become plain values
 * through await, or through an AtomicReference polled with waitFor. The server's JSON records are
 * then read to check what each call sent.
 */
package com.drarafen.id.sdk;

import static com.drarafen.id.sdk.SdkScreensFixture.activate;
import static com.drarafen.id.sdk.SdkScreensFixture.sync;
import static com.drarafen.id.sdk.SdkScreensFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.drarafen.id.sdk.api.models.fcm.FcmTokenDataBuilder;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.models.BCExternalVerification;
import com.drarafen.id.sdk.models.ServerInfo;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.validation.verification.VerificationRequestValidator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;


import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

/**
 * The SDK's jobs as the app calls them, through BioSdk, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BioSdkTest {

    /**
     * The server is stopped in tearDown; the activity is the context passed to SDK calls that need
     * one.
     */
    private StandInServer server;
    private Activity activity;
    private BioSdk sdk;

    @Before
    public void setUp() throws Exception {
        // Installed first, before the SDK is initialized or touched in any other way.
        AndroidKeyStoreStandIn.install();
        // The device is this host: its ABI, not Robolectric's default armeabi-v7a, which the face
        // engine's loader checks for NEON in /proc/cpuinfo.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI",
                System.getProperty("os.arch").startsWith("aarch64") ? "arm64-v8a" : "x86_64");
        server = new StandInServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = BioSdk.getInstance();
        // The licence bundle carries the face licence, and the threshold bundle carries the
        // attempt threshold of 3; if initialize returns false, every test stops here.
        Bundle licenses = new Bundle();
        licenses.putString("zaldedor_license_key", "face-licence");
        Bundle thresholds = new Bundle();
        thresholds.putInt("falil_attempt_threshold", 3);
        assertTrue(sdk.initialize(activity, R.xml.network_security_config, licenses, thresholds, false));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs a call and waits for the one value its callback hands back (on the main thread). */
    private static <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        // The latch is counted down when the callback delivers, and waitFor polls until that has
        // happened; the stored value is returned as is, and it may be null.
        CountDownLatch done = new CountDownLatch(1);
        call.accept(value -> {
            result.set(value);
            done.countDown();
        });
        waitFor(() -> done.getCount() == 0);
        return result.get();
    }

    /** Activated and enrolled, as the app leaves it after enrollment. */
    private void activateAndEnroll() throws InterruptedException {
        assertEquals(BCSDKError.NO_ERROR, activate(server.issueActivationString()));
        // Enrollment itself is skipped by writing ENROLLED directly, which is enough for calls
        // that need an enrolled authenticator.
        sdk.setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
    }

    @Test
    public void activatesWithAnIssuedCodeAndRegistersTheDeviceKey() throws Exception {
        assertEquals(AuthenticatorStatus.NOT_ACTIVATED, sdk.getSettings().getAuthenticatorStatus());

        assertEquals(BCSDKError.NO_ERROR, activate(server.issueActivationString()));

        // The device record must carry the secret token and a public key, and the entity key
        // stored by the SDK must equal the server's.
        JsonObject device = server.device();
        assertEquals("test-device", device.get("secret_token").getAsString());
        assertNotNull(device.get("public_key"));
        assertEquals(AuthenticatorStatus.ACTIVATED, sdk.getSettings().getAuthenticatorStatus());
        assertEquals(device.get("entity_key").getAsString(), sdk.getSettings().getEntityKey());
        // the trust device is registered and its alias reaches the server's authenticator record
        waitFor(() -> server.device().getAsJsonObject("authenticator").has("trustai_alias"));
    }

    @Test
    public void activationReportsTheKeyErrorsOfTheServer() throws Exception {
        // A string that the server never issued yields ACTIVATION_KEY_INVALID.
        assertEquals(BCSDKError.ACTIVATION_KEY_INVALID, activate(server.activationString("not-issued")));

        String issued = server.issueActivationString();
        assertEquals(BCSDKError.NO_ERROR, activate(issued));
        // Once deleteAllData has removed the device on the server, the same issued string is
        // rejected as already used, and the status stays NOT_ACTIVATED.
        sdk.deleteAllData(activity);
        waitFor(() -> server.device() == null);
        assertEquals(BCSDKError.ACTIVATION_KEY_USED, activate(issued));
        assertEquals(AuthenticatorStatus.NOT_ACTIVATED, sdk.getSettings().getAuthenticatorStatus());
    }

    @Test
    public void decodesTheActivationString() throws Exception {
        // The decoded ServerInfo must give back the server's base URL and the key "abc" that went
        // into the string.
        ServerInfo info = await(done -> sdk.decodeActivationString(server.activationString("abc"), done::accept));
        assertEquals(server.baseUrl(), info.getUrl());
        assertEquals("abc", info.getActivationKey());
    }

    @Test
    public void getsTheAuthenticatorAndSyncsServerData() throws Exception {
        activateAndEnroll();

        AtomicReference<String> userUuid = new AtomicReference<>();
        // The callback records the user UUID beside the error, and await returns the error; the
        // UUID is then compared with the server's device record.
        BCSDKError error = await(done -> sdk.getAuthenticatorInfo(activity, (e, authenticator) -> {
            userUuid.set(authenticator.getUserUUID());
            done.accept(e);
        }));
        assertEquals(BCSDKError.NO_ERROR, error);
        assertEquals(server.device().get("user_uuid").getAsString(), userUuid.get());

        // After sync, both the face and voice modalities must report as available.
        assertEquals(BCSDKError.NO_ERROR, sync(activity));
        assertTrue(sdk.getModalityAvailabilityStatus("face"));
        assertTrue(sdk.getModalityAvailabilityStatus("voice"));
    }

    @Test
    public void listsFetchesAndAnswersVerifications() throws Exception {
        activateAndEnroll();
        String approved = server.addVerification("1", "Sign in to the portal?");
        // The two verifications are added in order; the pending list must hold both, with the
        // first one added at index 0.
        String declined = server.addVerification("1", "Open the door?");

        AtomicReference<List<BCExternalVerification>> pending = new AtomicReference<>();
        // getPendingVerifications returns its error at once and delivers the list later through
        // the callback, which is why the reference is polled separately.
        assertEquals(BCSDKError.NO_ERROR, sdk.getPendingVerifications((e, list) -> pending.set(list)));
        waitFor(() -> pending.get() != null);
        assertEquals(2, pending.get().size());
        assertEquals("Sign in to the portal?", pending.get().get(0).getMessage());

        BCVerificationData one = await(done -> sdk.getVerification(approved, (e, v) -> done.accept(v)));
        assertEquals("pending", one.getStatus());

        // Approving must send challenge_response "success" with attempt_count 1 to the server.
        BCSDKError approve = await(done -> sdk.updateVerification(approved, (e, v) -> done.accept(e), true));
        assertEquals(BCSDKError.NO_ERROR, approve);
        assertEquals("success", server.answerOf(approved).get("challenge_response").getAsString());
        assertEquals(1, server.answerOf(approved).get("attempt_count").getAsInt());

        BCSDKError decline = await(done -> sdk.declineVerification(activity, declined, (e, v) -> done.accept(e)));
        assertEquals(BCSDKError.NO_ERROR, decline);
        // Declining must change the verification's status on the server to "declined".
        assertEquals("declined", server.verification(declined).get("status").getAsString());

        AtomicReference<List<BCExternalVerification>> history = new AtomicReference<>();
        assertEquals(BCSDKError.NO_ERROR, sdk.getVerificationHistory((e, list) -> history.set(list)));
        waitFor(() -> history.get() != null);
        // Both answered verifications must appear in the history, and none may remain pending.
        assertEquals(2, history.get().size());
        AtomicReference<List<BCExternalVerification>> left = new AtomicReference<>();
        sdk.getPendingVerifications((e, list) -> left.set(list));
        waitFor(() -> left.get() != null);
        assertTrue(left.get().isEmpty());
    }

    @Test
    public void anExpiredVerificationIsReportedAsExpired() throws Exception {
        activateAndEnroll();
        String uuid = server.addVerification(java.util.Collections.singletonMap("request_type", "1"), 0);

        // updateVerification must report VERIFICATION_EXPIRED, and answerOf returning null shows
        // no answer reached the server.
        BCSDKError error = await(done -> sdk.updateVerification(uuid, (e, v) -> done.accept(e), true));

        assertEquals(BCSDKError.VERIFICATION_EXPIRED, error);
        assertNull(server.answerOf(uuid));
    }

    @Test
    public void verificationCallsWaitForActivationAndEnrollment() throws Exception {
        // These errors come back synchronously: before activation the pending call reports
        // AUTHENTICATOR_NOT_ACTIVATED, and after activation without ENROLLED, history reports
        // AUTHENTICATOR_NOT_ENROLLED.
        assertEquals(BCSDKError.AUTHENTICATOR_NOT_ACTIVATED, sdk.getPendingVerifications((e, list) -> { }));
        assertEquals(BCSDKError.NO_ERROR, activate(server.issueActivationString()));
        assertEquals(BCSDKError.AUTHENTICATOR_NOT_ENROLLED, sdk.getVerificationHistory((e, list) -> { }));
    }

    @Test
    public void aMinimumSdkVersionAboveTheDeviceStopsEnrollmentAndSync() throws Exception {
        activateAndEnroll();
        // The server's minimum SDK version is raised and initialize runs again, here with an empty
        // threshold bundle and its result unchecked.
        server.setMinSdkVersion("99");
        Bundle licenses = new Bundle();
        licenses.putString("zaldedor_license_key", "face-licence");
        sdk.initialize(activity, R.xml.network_security_config, licenses, new Bundle(), false);

        // enrollBiometrics is called over and over until it returns SDK_VERSION_NOT_SUPPORTED;
        // after that, sync must return the same error.
        waitFor(() -> sdk.enrollBiometrics(activity, 1) == BCSDKError.SDK_VERSION_NOT_SUPPORTED);
        assertEquals(BCSDKError.SDK_VERSION_NOT_SUPPORTED, sync(activity));
    }

    @Test
    public void sendsTestPushTokenAndProfilePicture() throws Exception {
        activateAndEnroll();

        sdk.sendTestPushNotification("Is this you?");
        List<BCExternalVerification> pending = pendingVerifications();
        // The list is fetched again until the test push appears; end is 20 000 ms ahead, and once
        // that passes the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 20_000; pending.isEmpty(); pending = pendingVerifications()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        JsonObject push = server.verification(pending.get(0).getUuid());
        // The server must have stored the test push with request_type "2" and the given message.
        assertEquals("2", push.get("request_type").getAsString());
        assertEquals("Is this you?", push.get("message").getAsString());

        sdk.updateToken(new FcmTokenDataBuilder().setToken("fcm-1").setEnvironment("production")
                .setPlatform("android").setPackageName("com.drarafen.app").build());
        // The token goes up asynchronously, so the test waits for notification_endpoint before
        // reading its device_token.
        waitFor(() -> server.device().has("notification_endpoint"));
        assertEquals("fcm-1", server.device().getAsJsonObject("notification_endpoint")
                .get("device_token").getAsString());

        // A 40 by 30 bitmap is uploaded; the server record must gain profile_image, and the SDK
        // must then return a non-null picture.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        BCSDKError upload = await(done -> sdk.updateProfilePicture(picture, done::accept));
        assertEquals(BCSDKError.NO_ERROR, upload);
        assertTrue(server.device().has("profile_image"));
        assertNotNull(sdk.getProfilePicture());

        // deleteProfilePicture returns its error straight away, while the removal on the server is
        // awaited separately.
        assertEquals(BCSDKError.NO_ERROR, sdk.deleteProfilePicture());
        waitFor(() -> !server.device().has("profile_image"));
    }

    @Test
    public void aPictureAlreadyAtTheUploadSizeIsUploadedAndStaysUsable() throws Exception {
        activateAndEnroll();

        // A 1024 by 768 bitmap must upload without error and must not be recycled afterwards, so
        // the caller can keep using it.
        Bitmap picture = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
        BCSDKError upload = await(done -> sdk.updateProfilePicture(picture, done::accept));
        assertEquals(BCSDKError.NO_ERROR, upload);
        assertTrue(server.device().has("profile_image"));
        assertFalse(picture.isRecycled());
    }

    @Test
    public void aVerificationWithoutModalityFactorsReadsNoneAndStillValidates() {
        // The JSON has no modality factor entry and getModalityFactors reads 0; the test passes if
        // validate completes without throwing.
        BCVerificationData data = new Gson().fromJson("{\"uuid\":\"u-1\",\"challenge_response\":\"success\"}",
                BCVerificationData.class);
        assertEquals(0, data.getModalityFactors());
        new VerificationRequestValidator().validate(data);
    }

    /**
     * Fetches the pending list once and blocks until the callback has set it;
     * sendsTestPushTokenAndProfilePicture calls this repeatedly in its polling loop.
     */
    private List<BCExternalVerification> pendingVerifications() throws InterruptedException {
        AtomicReference<List<BCExternalVerification>> pending = new AtomicReference<>();
        sdk.getPendingVerifications((e, list) -> pending.set(list));
        waitFor(() -> pending.get() != null);
        return pending.get();
    }

    @Test
    public void deleteAllDataDeactivatesAndForgetsTheAuthenticator() throws Exception {
        activateAndEnroll();

        sdk.deleteAllData(activity);

        // The removal on the server is awaited by polling for a null device; locally the status
        // returns to NOT_ACTIVATED, and getLogs still returns logs.
        waitFor(() -> server.device() == null);
        assertEquals(AuthenticatorStatus.NOT_ACTIVATED, sdk.getSettings().getAuthenticatorStatus());
        assertNotNull(sdk.getLogs(activity));
    }
}
