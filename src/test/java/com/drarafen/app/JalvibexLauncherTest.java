/*
 * Tests how JalvibexLauncher starts the Jalvibex2 core for each debug mode. One test activates the
 * app through a deep link against a StandInServer and polls until the core appears. The others
 * store an earlier session and call launchJalvibex directly, then inspect the core's options,
 * secure activities and recording. Mode 2 records video and filtered network events, mode 1
 * records neither, and modes 0 and 3 launch nothing for this app.
 */
package com.drarafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.drarafen.app.activation.SplashActivity;
import com.drarafen.id.sdk.authentication.AuthenticationActivity;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.google.gson.JsonObject;
import com.jalvibex.library.Jalvibex2;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.StandInEndpoint;
import com.jalvibex.library.StoredSession;
import com.jalvibex.library.data.FrameRate;
import com.jalvibex.library.network.data.JalvibexNetworkEvent;
import com.zaldedor.selphi.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JalvibexLauncherTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches at a debug mode with a session of an earlier run: no session request, so nothing shuts it down. */
    private void launchWithStoredSession(int debugMode) throws Exception {
        StandInEndpoint.get();
        StoredSession.store(app, "earlier-session");
        new JalvibexLauncher().launchJalvibex(app, debugMode);
    }

    /**
     * Every event carries a body, an error description and the given headers, so the filter's
     * effect on each field shows in the recording.
     */
    private static JalvibexNetworkEvent event(Map<String, Object> headers) {
        JalvibexNetworkEvent event = new JalvibexNetworkEvent();
        event.setBody("{\"first_name\":\"Ann\"}");
        event.setErrorDescription("timeout");
        event.setHeaders(headers);
        return event;
    }

    @Test
    public void activatingTheAppLaunchesTheRecordingTheServerAsksForUntilTheServerRefusesItsToken() throws Exception {
        AndroidKeyStoreStandIn.install();
        StandInServer server = new StandInServer().start();
        try {
            // The debug mode the server reports during activation; the Low frame rate asserted
            // below is the one mode 2 gives in the direct-launch test too.
            server.setDebugMode("2");
            Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(server.issueActivationString()));
            Robolectric.buildActivity(SplashActivity.class, deepLink).setup();
            Jalvibex2 core = null;
            // Polls up to 500 times, idling the main looper 50 ms and sleeping 20 ms per pass,
            // until a core bound to this app exists and has suppressed capture. An instance whose
            // context is another application counts as no core.
            for (int i = 0; i < 500 && (core == null || !core.isCaptureSuppressed()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                core = Jalvibex2.getInstance();
                core = core != null && core.getContext() == app ? core : null;
            }
            assertNotNull("launched after the sync", core);
            assertEquals(FrameRate.Low, core.getOptions().getFrameRate());
            List<JsonObject> requests = server.jalvibex().sessionRequests();
            // Exactly one session request must reach the server, carrying the app token shown
            // below unchanged.
            assertEquals(1, requests.size());
            assertEquals("YOUR_JALVIBEX_APP_TOKEN", requests.get(0).get("app_token").getAsString());
            assertTrue("shut down by error 14019", core.isCaptureSuppressed());
        } finally {
            server.stop();
        }
    }

    @Test
    public void debugMode2RecordsVideoAndFilteredNetworkEventsWithTheSecureScreensMarked() throws Exception {
        launchWithStoredSession(2);

        Jalvibex2 core = Jalvibex2.getInstance();
        assertEquals(app, core.getContext());
        assertEquals(FrameRate.Low, core.getOptions().getFrameRate());
        // The video scale must be exactly 0.2, with a delta of 0.
        assertEquals(0.2, core.getOptions().getVideoScale(), 0);
        assertTrue(core.getOptions().isVideoEnabled());
        // Each of these three activity classes must be marked secure, looked up by its class name.
        assertTrue(core.isSecureActivity(AuthenticationActivity.class.getName()));
        assertTrue(core.isSecureActivity(Widget.class.getName()));
        assertTrue(core.isSecureActivity(BCSdkFingerprintActivity.class.getName()));

        Map<String, Object> headers = new HashMap<>();
        headers.put("bcsecrettoken", "secret");
        headers.put("Accept", "application/json");
        // One event has a header map and one has none; both must be kept.
        core.onNetworkEvent(event(headers));
        core.onNetworkEvent(event(null));

        List<JalvibexNetworkEvent> kept = core.getRecording().getNetworkEvents();
        assertEquals(2, kept.size());
        // The filtered copy drops the body but keeps the error description.
        assertNull(kept.get(0).getBody());
        assertEquals("timeout", kept.get(0).getErrorDescription());
        // The bcsecrettoken value must be replaced by "BLOCKED", while other headers, here Accept,
        // pass through unchanged.
        assertEquals("BLOCKED", kept.get(0).getHeaders().get("bcsecrettoken"));
        assertEquals("application/json", kept.get(0).getHeaders().get("Accept"));
        // A null header map must stay null rather than become empty.
        assertNull("no header map is made up", kept.get(1).getHeaders());
    }

    @Test
    public void debugMode1RecordsNeitherVideoNorNetwork() throws Exception {
        launchWithStoredSession(1);

        Jalvibex2 core = Jalvibex2.getInstance();
        assertEquals(app, core.getContext());
        assertFalse(core.getOptions().isVideoEnabled());
        assertTrue(core.isSecureActivity(AuthenticationActivity.class.getName()));
        // With mode 1, even an event with an empty header map must not be recorded.
        core.onNetworkEvent(event(new HashMap<String, Object>()));
        assertTrue(core.getRecording().getNetworkEvents().isEmpty());

        // Starting a plain activity and idling a second gives the core frames it could capture;
        // with video off, the frame count must stay zero.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, core.getRecording().getFrameCount());
    }

    @Test
    public void otherDebugModesLaunchNothing() throws Exception {
        // Both launches run on the same application, and neither may leave a core bound to it.
        launchWithStoredSession(0);
        launchWithStoredSession(3);

        // The check uses JalvibexCore.getInstance and accepts an instance from another context, so
        // only a core tied to this application fails the test.
        JalvibexCore core = JalvibexCore.getInstance();
        assertTrue(core == null || core.getContext() != app);
    }
}
