package com.jalvibex.library.screencapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.Jalvibex2;
import com.jalvibex.library.events.TriggerState;
import com.jalvibex.library.screencapture.render.FrameRecorder;
import com.jalvibex.library.screencapture.trigger.CaptureTrigger;
import com.jalvibex.library.screencapture.trigger.DialogCloseTrigger;
import com.jalvibex.library.screencapture.trigger.DialogDismissTrigger;
import com.jalvibex.library.screencapture.trigger.ForegroundTrigger;
import com.jalvibex.library.screencapture.trigger.GestureTrigger;
import com.jalvibex.library.screencapture.trigger.WindowFocusTrigger;

import java.nio.ByteBuffer;

/**
 * Records the screen in front at the frame rate: each screen once when it comes to the front, and
 * again whenever a trigger fires. A frame is the screen's view tree drawn through a FrameRecorder;
 * its pixels go through a SurfaceCapture (which throttles and scales them) to the sink. Secure
 * screens are never drawn.
 */
public class ScreenRecorder implements FrameSource {

    /**
     * Main looper: ticks, trigger checks and view drawing all run on the UI thread, which drawing
     * views requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TriggerState triggerState;
    private final SurfaceCapture surfaceCapture;
    private final FrameRecorder frameRecorder = new FrameRecorder();
    private final CaptureContext captureContext = new CaptureContext();
    private final CaptureTrigger[] triggers = {
            new DialogCloseTrigger(), new DialogDismissTrigger(), new ForegroundTrigger(),
            new GestureTrigger(), new WindowFocusTrigger()
    };

    private volatile boolean active;
    private Activity lastActivity;
    /**
     * Whether the last tick decided to capture. Its inverse reaches the triggers as
     * isFirstCapture.
     */
    private boolean capturing;
    private long lastCaptureMs;

    public ScreenRecorder(TriggerState triggerState, FrameSink frameSink) {
        this.triggerState = triggerState;
        this.surfaceCapture = new SurfaceCapture(frameSink, handler, this);
    }

    public void start() {
        active = true;
        // Later ticks reschedule themselves.
        handler.post(tick);
    }

    public void stop() {
        active = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when stop ran returns here and does not reschedule.
            if (!active) {
                return;
            }
            captureIfTriggered();
            handler.postDelayed(this, CaptureBase.computeFrameDelay(null));
        }
    };

    private void captureIfTriggered() {
        Jalvibex2 core = Jalvibex2.getInstance();
        Activity activity = core.getActivityTracker().getCurrentActivity();
        // With no screen in front, the last one is forgotten, so the next screen to appear is
        // captured as new.
        if (activity == null) {
            lastActivity = null;
            capturing = false;
            return;
        }
        long now = System.currentTimeMillis();
        // A change of screen alone is reason to capture.
        boolean capture = activity != lastActivity;
        lastActivity = activity;
        // Measured from the last frame actually drawn, not the last tick. Before any frame
        // lastCaptureMs is 0, so this is true.
        boolean debounceExpired = now - lastCaptureMs >= CaptureBase.computeFrameDelay(null);
        // every trigger is asked, as each keeps its own state
        for (CaptureTrigger trigger : triggers) {
            capture |= trigger.shouldCapture(triggerState, captureContext, debounceExpired, !capturing, now);
        }
        // Recorded even when the frame is then suppressed or skipped below.
        capturing = capture;
        if (capture && !core.isCaptureSuppressed() && surfaceCapture.isReadyForFrame()) {
            View decorView = activity.getWindow().getDecorView();
            // A view not yet laid out has size 0, and Bitmap.createBitmap throws on that. The
            // frame is skipped and the debounce time is left as it was.
            if (decorView.getWidth() > 0 && decorView.getHeight() > 0) {
                captureFrame(decorView, now);
                lastCaptureMs = now;
            }
        }
    }

    private void captureFrame(View view, long now) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(frameRecorder.beginFrame(bitmap));
        frameRecorder.flushFrame();
        // Example: a 1080x1920 ARGB_8888 bitmap needs 1080*1920*4 = 8,294,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end, so rewind lets the reader start at
        // the first pixel.
        pixels.rewind();
        // 4 bytes per pixel, matching ARGB_8888.
        surfaceCapture.submitFrame(pixels, bitmap.getWidth(), bitmap.getHeight(), 4, now);
        // Recycled only after submitFrame, since the pixels were first copied into their own
        // buffer.
        bitmap.recycle();
    }
}
