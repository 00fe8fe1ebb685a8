/*
 * Throttles and rescales frames handed in by a producer thread, then passes them to the sink on a
 * handler thread. The producer checks isReadyForFrame, then calls submitFrame, which stores the
 * buffer and its size in volatile fields, sets the earliest time for the next frame and posts the
 * processing runnable. Under the library lock, that runnable refreshes the display state: screen
 * size, orientation, and the on-screen top of a SurfaceView or the decor view. It then scales the
 * frame into a reused direct buffer when the limiter allows, and hands the result to the sink.
 */
package com.jalvibex.library.screencapture;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvibex.library.Jalvibex2;
import com.jalvibex.library.encode.mediacodec.VideoUtilities;
import com.jalvibex.library.screencapture.state.CaptureState;
import com.jalvibex.library.screencapture.state.PlaneLayout;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.Dimensions;
import com.jalvibex.library.util.Logger2;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

class SurfaceCapture extends CaptureBase {

    private static final String logTag = "g";

    private final FrameSource frameSource;

    private final Handler handler;

    /**
     * True while the runnable handles a frame, so isReadyForFrame refuses new ones; it is cleared
     * on completion and in the exception handler.
     */
    private volatile boolean processing;
    /**
     * Wall-clock time before which new frames are refused; it starts at 0, so the first frame is
     * accepted.
     */
    private volatile long nextFrameTimeMs;

    /**
     * Written by submitFrame on the producer thread and read by the runnable on the handler
     * thread, hence volatile.
     */
    private volatile ByteBuffer frameBuffer;
    /**
     * Allocated on the first processed frame as video width × height × bytesPerPixel, then reused
     * for every later frame.
     */
    private volatile ByteBuffer pixelBuffer;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int bytesPerPixel;

    private final CaptureState frameLimiter = new CaptureState();

    /**
     * Weak, so the cached SurfaceView is not kept alive after its activity is gone.
     */
    private WeakReference<View> viewRef;
    private final int[] viewLocation = new int[2];
    private int viewTopOnScreen;
    /**
     * Starts at -1 so that the first updateDisplayState call loads the metrics and view position,
     * unless the provider itself reports -1.
     */
    private int orientation = -1;
    private int displayWidth;
    private int displayHeight;
    private PlaneLayout rowBuffer;

    protected SurfaceCapture(FrameSink frameSink, Handler handler, FrameSource frameSource) {
        super(frameSink);

        this.handler = handler;
        this.frameSource = frameSource;
    }

    private View getTargetView() {
        return viewRef == null ? null : viewRef.get();
    }

    boolean isReadyForFrame() {
        // Both conditions must hold: no frame in progress, and the deadline from the previous
        // submitFrame has passed.
        return !processing && System.currentTimeMillis() > nextFrameTimeMs;
    }

    void submitFrame(ByteBuffer frameBytes, int width, int height, int bytesPerPixel, long timestampMs) {

        this.frameBuffer = frameBytes;
        this.frameWidth = width;
        this.frameHeight = height;
        this.bytesPerPixel = bytesPerPixel;

        // Example: timestampMs 1000, submitted at 1040, with a 33 ms frame duration: the delay is
        // max(33, 120) = 120, so frames are refused until after 1120.
        long frameDelay = computeFrameDelay(timestampMs);
        nextFrameTimeMs = timestampMs + frameDelay;

        // The runnable reads the fields set above when it runs, so a second submitFrame before
        // then replaces the first frame's data.
        handler.post(processFrameRunnable);
    }

    private void updateDisplayState(Dimensions dimensions) {

        final DeviceInfoProvider deviceInfoProvider = Jalvibex2.getInstance().getDeviceInfoProvider();

        if (pixelBuffer == null) {
            this.pixelBuffer = ByteBuffer.allocateDirect(dimensions.getWidth() * dimensions.getHeight() * bytesPerPixel);
        }

        int currentOrientation = deviceInfoProvider.getRotation(Jalvibex2.getInstance().getContext());

        // Display size, row layout and view offset are recomputed only when rotation changes;
        // otherwise the cached values are reused.
        if (currentOrientation != orientation) {
            final DisplayMetrics displayMetrics = deviceInfoProvider.getScreenMetrics(Jalvibex2.getInstance().getContext());

            displayWidth = displayMetrics.widthPixels;
            displayHeight = displayMetrics.heightPixels;
            orientation = currentOrientation;
            // Row stride is one row of the video width in bytes.
            this.rowBuffer = new PlaneLayout(dimensions.getWidth() * bytesPerPixel, bytesPerPixel);

            // remember the target view and its position on screen
            final Activity activity = Jalvibex2.getInstance().getActivityTracker().getCurrentActivity();
            if (activity != null && activity.getWindow() != null) {

                View decorView = activity.getWindow().getDecorView();

                View targetView = getTargetView();
                // Reuse the SurfaceView found earlier while it is still alive; otherwise search
                // the decor view tree again.
                if (targetView == null) {
                    targetView = findSurfaceView(decorView);
                }

                if (targetView == null) {
                    decorView.getLocationOnScreen(viewLocation);
                } else {
                    targetView.getLocationOnScreen(viewLocation);
                    viewRef = new WeakReference<>(targetView);
                }
                // Only the vertical offset is kept; scaleFrame receives it as the top of the
                // captured region.
                viewTopOnScreen = viewLocation[1];
            } else {
                // With no current activity or window, the frame is treated as starting at the top
                // of the screen.
                viewTopOnScreen = 0;
            }
        }
    }

    /**
     * Depth-first, pre-order search in child order that returns the first SurfaceView found, or
     * null when there is none or the root is null.
     */
    private static View findSurfaceView(View rootView) {
        if (rootView == null) {
            return null;
        }

        if (rootView instanceof SurfaceView) {
            return rootView;
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View result = findSurfaceView(vg.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    private final Runnable processFrameRunnable = new Runnable() {
        @Override
        public void run() {

            // The library lock covers the whole step and is released in finally, even on the early
            // return.
            Jalvibex2.getInstance().getLock().lock();

            try {
                // An inactive source drops the frame; processing has not yet been set, so it stays
                // false.
                if (!frameSource.isActive()) {
                    return;
                }

                processing = true;

                // save local time, it is handed to the consumer as the time
                // when this frame was actually created
                long now = System.currentTimeMillis();

                Dimensions dimensions = Jalvibex2.getInstance().getDeviceInfoProvider().getVideoDimensions(Jalvibex2.getInstance().getContext());

                frameLimiter.update(Jalvibex2.getInstance());

                updateDisplayState(dimensions);

                // When the limiter refuses, pixelBuffer keeps its previous scaled contents, which
                // are still handed to the sink below.
                if (frameLimiter.canCapture()) {
                    // scale each frame to have width and height as we need
                    VideoUtilities.scaleFrame(frameWidth, frameHeight, frameBuffer,
                            displayWidth, displayHeight, viewTopOnScreen, pixelBuffer, dimensions.getWidth(), dimensions.getHeight(), true, bytesPerPixel);
                }

                processing = false;

                DeviceInfoProvider deviceInfoProvider = Jalvibex2.getInstance().getDeviceInfoProvider();
                int screenRotation = deviceInfoProvider.getRotation(Jalvibex2.getInstance().getContext());
                final DisplayMetrics displayMetrics = deviceInfoProvider.getDisplayMetrics(Jalvibex2.getInstance().getContext());

                // The sink receives the shared pixelBuffer, the row layout and the limiter itself,
                // along with the time taken before scaling.
                frameSink.onFrameCaptured(pixelBuffer, rowBuffer, frameLimiter, now, false, screenRotation, displayMetrics);
            } catch (Exception ex) {
                Logger2.error(logTag, "mProcessFrameRunnable failed", ex);
                // Cleared here as well, so a failed frame does not leave isReadyForFrame false for
                // good.
                processing = false;
            } finally {
                Jalvibex2.getInstance().getLock().unlock();
            }
        }
    };
}
