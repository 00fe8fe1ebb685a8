/*
 * Checks mobile-credential reader access against the local test server. Each test first sets the
 * server's settings and user fields, then activates and marks the SDK enrolled, so activation
 * picks those values up. When the feature is enabled and a token is given, starting the credential
 * launches ReaderScanService. The reader in range then yields a pending push verification on the
 * server, and approving it leads to a success log. setUp and tearDown reset the process-wide HID
 * manager, the mobile-key library's endpoint, scanning and any built service, since these outlive
 * one test.
 */
package com.drarafen.id.sdk.hid;

import static com.drarafen.id.sdk.SdkScreensFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.models.BCExternalVerification;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.assaabloy.mobilekeys.api.MobileKeysApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * Mobile credentials: enabled by the server's settings, the endpoint set up with the server's
 * activation code, the scan service started; a reader in range asks the server for a push, and
 * approving that request opens the reader; with no key issued nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderScanServiceTest {

    private SdkScreensFixture fixture;
    private StandInServer server;
    private Activity activity;
    private BioSdk sdk;
    private ServiceController<ReaderScanService> service;

    @Before
    public void setUp() throws Exception {
        // Created but not activated; each test activates after configuring the server.
        fixture = new SdkScreensFixture();
        server = fixture.server;
        activity = fixture.host;
        sdk = BioSdk.getInstance();
        // The manager is a process-wide singleton that outlives earlier tests: no verification
        // was just approved here, and no reader has notified yet.
        HidSdkManager manager = HidSdkManager.getInstance(new HidPreferences(activity));
        manager.setWaitStartTime(0);
        manager.clearRecentReaders();
        // Its stored activation code and the mobile-key library's keys outlive earlier tests too:
        // this phone holds neither yet.
        manager.setActivationCode("");
        MobileKeysApi.getInstance().getMobileKeys().unregisterEndpoint(manager);
    }

    @After
    public void tearDown() {
        // Scanning is stopped and the manager unregistered in every test, including those that
        // never started them.
        sdk.stopHIDScanning(activity);
        HidSdkManager.getInstance(new HidPreferences(activity)).unregisterAndStop();
        // Only the reader test builds the service; the others leave this null.
        if (service != null) {
            service.destroy();
        }
        fixture.stop();
    }

    /** Activated with the server's settings, enrolled. */
    private void activateAndSync() {
        // Activation reads the server settings set just before, so each test configures the server
        // before calling this.
        fixture.activate();
        sdk.setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
    }

    private BCExternalVerification pendingMobileRequest(String message) throws InterruptedException {
        AtomicReference<BCExternalVerification> found = new AtomicReference<>();
        // Polls until a pending verification with the given message exists; each poll sends a
        // fresh asynchronous query and waits for its callback, ignoring the error argument.
        waitFor(() -> {
            AtomicReference<List<BCExternalVerification>> pending = new AtomicReference<>();
            sdk.getPendingVerifications((e, list) -> pending.set(list));
            waitFor(() -> pending.get() != null);
            // When several entries share the message, the last one in the list is kept.
            for (BCExternalVerification v : pending.get()) {
                if (message.equals(v.getMessage())) {
                    found.set(v);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void readerInRangeRequestsAPushAndApprovalOpensIt() throws Exception {
        server.setSetting("mobile_credential_enabled", true);
        // With this token the credential counts as activated; the no-key test leaves it unset and
        // gets false.
        server.setUser("mobile_credential_token", "INVITE-42");
        activateAndSync();

        assertTrue(sdk.isMobileCredentialEnabled(activity));
        assertTrue(sdk.isMobileCredentialActivated(activity));

        // Returns true and queues a service intent on the application, read just below.
        assertTrue(sdk.startHidMobileCredential(activity, null, true));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ReaderScanService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from that
        // intent and taken through create and one start command.
        service = Robolectric.buildService(ReaderScanService.class, started).create().startCommand(0, 1);

        String message = activity.getString(R.string.mobile_credentials_push_message);
        BCExternalVerification request = pendingMobileRequest(message);
        // The server holds the push with request type "3" and the reader's name.
        assertEquals("3", server.verification(request.getUuid()).get("request_type").getAsString());
        assertEquals("Door reader", server.verification(request.getUuid()).get("reader_name").getAsString());

        AtomicReference<BCSDKError> approved = new AtomicReference<>();
        sdk.updateVerification(request.getUuid(), (e, v) -> approved.set(e), true);
        waitFor(() -> approved.get() != null);
        assertEquals(BCSDKError.NO_ERROR, approved.get());
        // A "RESULT" log containing SUCCESS shows the reader opened after approval.
        assertTrue(ShadowLog.getLogsForTag("RESULT").stream()
                .anyMatch(item -> item.msg.contains("SUCCESS")));
    }

    @Test
    public void withNoKeyIssuedAnApprovedRequestOpensNoReader() throws Exception {
        server.setSetting("mobile_credential_enabled", true);
        activateAndSync();
        assertEquals(false, sdk.isMobileCredentialActivated(activity));

        // Added straight on the server, so there is a mobile request to approve that no reader
        // asked for.
        String uuid = server.addVerification("MOBILE", "Open the door");
        AtomicReference<BCSDKError> approved = new AtomicReference<>();
        sdk.updateVerification(uuid, (e, v) -> approved.set(e), true);
        waitFor(() -> approved.get() != null);
        // The approval itself succeeds; the reader side does nothing, which shows as no "Open
        // reader" log and no RESULT log.
        assertEquals(BCSDKError.NO_ERROR, approved.get());
        assertTrue(ShadowLog.getLogsForTag("HidSdkManager").stream()
                .noneMatch(item -> item.msg.equals("Open reader")));
        assertTrue(ShadowLog.getLogsForTag("RESULT").isEmpty());
    }

    @Test
    public void disabledByTheServerNothingStarts() throws Exception {
        // Token set but mobile_credential_enabled left unset, so the feature stays disabled.
        server.setUser("mobile_credential_token", "INVITE-42");
        activateAndSync();

        assertEquals(false, sdk.isMobileCredentialEnabled(activity));
        assertEquals(false, sdk.startHidMobileCredential(activity, null, true));
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedService());
    }
}
