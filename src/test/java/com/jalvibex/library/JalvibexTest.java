/*
 * Checks when the recording library captures screen frames. Each test launches it with a stored
 * session, a low frame rate and SecureScreen registered as secure. It then opens a screen, taps it
 * and changes focus while advancing the looper clock, and counts the frames in the library's
 * recording.
 */
package com.jalvibex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalvibex.library.data.FrameRate;
import com.jalvibex.library.encode.RecordingEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

// the library's own classes read System.currentTimeMillis(): instrumented, they see the looper's clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalvibex.library")
public class JalvibexTest {

    /**
     * Registered as secure by class name, so opening and tapping it must record nothing.
     */
    public static class SecureScreen extends Activity {
    }

    private RecordingEncoder recording;

    @Before
    public void launchWithStoredSession() throws Exception {
        StandInEndpoint.get();
        // With a session already stored, the launch sends no session request.
        StoredSession.store(RuntimeEnvironment.getApplication(), "earlier-session");

        HashMap<String, Object> options = new HashMap<>();
        options.put("FrameRate", FrameRate.Low);
        options.put("VideoScale", 0.2);
        Jalvibex.launch(RuntimeEnvironment.getApplication(), "app-token", options);
        Jalvibex.addSecureActivity(SecureScreen.class.getName());
        recording = JalvibexCore.getInstance().getRecording();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        // Window focus is gained after setup; the first test drops and regains it to model a
        // dialog.
        controller.windowFocusChanged(true);
        return controller;
    }

    private static void tap(Activity screen) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10,10), with equal down and event times, is the tap trigger.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void recordsAScreenWhenItOpensAndAgainWhenATriggerFires() {
        ActivityController<Activity> screen = open(Activity.class);
        idle(1000);
        assertEquals(1, recording.getFrameCount());
        idle(5000);
        // Five seconds with no trigger add no frame.
        assertEquals("a still screen is not recorded again", 1, recording.getFrameCount());

        tap(screen.get());
        idle(2000);
        int afterTap = recording.getFrameCount();
        assertTrue(afterTap > 1);

        // a dialog opens over the screen and closes again
        screen.windowFocusChanged(false);
        idle(100);
        screen.windowFocusChanged(true);
        idle(2000);
        assertTrue(recording.getFrameCount() > afterTap);
    }

    @Test
    public void aSecureScreenIsNeverRecorded() {
        ActivityController<SecureScreen> screen = open(SecureScreen.class);
        idle(1000);
        tap(screen.get());
        idle(2000);
        // Zero frames even after the tap: on a secure screen, neither opening nor tapping records.
        assertEquals(0, recording.getFrameCount());
    }
}
