package com.drarafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.drarafen.id.sdk.authentication.AuthenticationActivity;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JalvibexLauncherTest {

    private Application app;

    @Before
    public void storeSession() throws Exception {
        StandInEndpoint.get();
        app = RuntimeEnvironment.getApplication();
        // a session of an earlier run: the launch sends no session request, so nothing shuts it down
        StoredSession.store(app, "earlier-session");
    }

    private static JalvibexNetworkEvent event(Map<String, Object> headers) {
        JalvibexNetworkEvent event = new JalvibexNetworkEvent();
        event.setBody("{\"first_name\":\"Ann\"}");
        event.setErrorDescription("timeout");
        event.setHeaders(headers);
        return event;
    }

    @Test
    public void debugMode2RecordsVideoAndFilteredNetworkEventsWithTheSecureScreensMarked() {
        new JalvibexLauncher().launchJalvibex(app, 2);

        Jalvibex2 core = Jalvibex2.getInstance();
        assertEquals(app, core.getContext());
        assertEquals(FrameRate.Low, core.getOptions().getFrameRate());
        assertEquals(0.2, core.getOptions().getVideoScale(), 0);
        assertTrue(core.getOptions().isVideoEnabled());
        assertTrue(core.isSecureActivity(AuthenticationActivity.class.getName()));
        assertTrue(core.isSecureActivity(Widget.class.getName()));
        assertTrue(core.isSecureActivity(BCSdkFingerprintActivity.class.getName()));

        Map<String, Object> headers = new HashMap<>();
        headers.put("bcsecrettoken", "secret");
        headers.put("Accept", "application/json");
        core.onNetworkEvent(event(headers));
        core.onNetworkEvent(event(null));

        List<JalvibexNetworkEvent> kept = core.getRecording().getNetworkEvents();
        assertEquals(2, kept.size());
        assertNull(kept.get(0).getBody());
        assertEquals("timeout", kept.get(0).getErrorDescription());
        assertEquals("BLOCKED", kept.get(0).getHeaders().get("bcsecrettoken"));
        assertEquals("application/json", kept.get(0).getHeaders().get("Accept"));
        assertNull("no header map is made up", kept.get(1).getHeaders());
    }

    @Test
    public void debugMode1RecordsNeitherVideoNorNetwork() {
        new JalvibexLauncher().launchJalvibex(app, 1);

        Jalvibex2 core = Jalvibex2.getInstance();
        assertEquals(app, core.getContext());
        assertFalse(core.getOptions().isVideoEnabled());
        assertTrue(core.isSecureActivity(AuthenticationActivity.class.getName()));
        core.onNetworkEvent(event(new HashMap<String, Object>()));
        assertTrue(core.getRecording().getNetworkEvents().isEmpty());

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, core.getRecording().getFrameCount());
    }

    @Test
    public void otherDebugModesLaunchNothing() {
        new JalvibexLauncher().launchJalvibex(app, 0);
        new JalvibexLauncher().launchJalvibex(app, 3);

        JalvibexCore core = JalvibexCore.getInstance();
        assertTrue(core == null || core.getContext() != app);
    }
}
