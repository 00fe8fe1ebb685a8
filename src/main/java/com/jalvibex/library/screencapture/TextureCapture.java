/*
 * Converts native frames, given by pointer, into a square buffer with 4 bytes per pixel and passes
 * them to the sink. submitFrame stores the pointer, size and timestamp under the object monitor,
 * then either runs the processing runnable on the caller's thread or posts it to the handler.
 * requestFrame posts the runnable without new data, so it reprocesses whatever was stored last.
 * The runnable snapshots those fields under the same monitor, then, under the library lock, sizes
 * the buffers, converts the frame when the limiter allows and calls the sink.
 */
package com.jalvibex.library.screencapture;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.jalvibex.library.JalvibexUnityAdapter;
import com.jalvibex.library.Jalvibex2;
import com.jalvibex.library.encode.mediacodec.VideoUtilities;
import com.jalvibex.library.screencapture.state.CaptureState;
import com.jalvibex.library.screencapture.state.PlaneLayout;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.Logger2;

import java.nio.ByteBuffer;

public class TextureCapture extends CaptureBase {

    private static final String logTag = "l";

    private final Handler handler;

    private final FrameSource frameSource;

    private volatile ByteBuffer rgbaBuffer;
    /**
     * Native frame address, guarded by this object's monitor together with the size and timestamp.
     */
    private long framePointer;
    private int frameWidth;
    private int frameHeight;
    private long timestampMs;
    private final CaptureState frameLimiter = new CaptureState();

    private final int[] viewLocation = new int[2];
    private int statusBarOffset;
    /**
     * Starts at -1 so that the first updateBuffers call records the decor view offset, unless the
     * provider reports -1.
     */
    private int orientation = -1;
    private PlaneLayout rowBuffer;

    protected TextureCapture(FrameSink frameSink, Handler handler, FrameSource frameSource) {
        super(frameSink);

        this.handler = handler;
        this.frameSource = frameSource;
    }

    void requestFrame() {
        handler.post(processFrameRunnable);
    }

    void submitFrame(long pointer, int width, int height, long timestampMs, boolean sync) {
        // Set together under the monitor so the runnable never pairs one frame's pointer with
        // another frame's size or time.
        synchronized (this) {
            this.framePointer = pointer;
            this.frameWidth = width;
            this.frameHeight = height;
            this.timestampMs = timestampMs;
        }

        // With sync, processing runs on the calling thread, which blocks through the library lock
        // and the conversion.
        if (sync) {
            processFrameRunnable.run();
        } else {
            handler.post(processFrameRunnable);
        }
    }

    private void updateBuffers(int bufferWidth, int bufferHeight) {

        final DeviceInfoProvider deviceInfoProvider = Jalvibex2.getInstance().getDeviceInfoProvider();

        // Four bytes per pixel, e.g. 1280 × 1280 gives 6,553,600 bytes.
        final int rgbaBufferSize = bufferWidth * bufferHeight * 4;

        // Reallocated only when the required size changes, so a frame of the same size reuses the
        // buffer.
        if (rgbaBuffer == null || rgbaBufferSize != rgbaBuffer.capacity()) {
            rgbaBuffer = ByteBuffer.allocateDirect(rgbaBufferSize);
            rowBuffer = new PlaneLayout(bufferWidth * 4, 4);
        }

        int currentOrientation = deviceInfoProvider.getRotation(Jalvibex2.getInstance().getContext());

        if (currentOrientation != orientation) {
            orientation = currentOrientation;
            // The row layout is rebuilt on rotation change as well as on a buffer size change.
            rowBuffer = new PlaneLayout(bufferWidth * 4, 4);

            // remember the decor view's position on screen
            final Activity activity = Jalvibex2.getInstance().getActivityTracker().getCurrentActivity();
            if (activity != null && activity.getWindow() != null) {
                activity.getWindow().getDecorView().getLocationOnScreen(viewLocation);
                statusBarOffset = viewLocation[1];
            } else {
                statusBarOffset = 0;
            }
        }
    }

    private final Runnable processFrameRunnable = new Runnable() {
        @Override
        public void run() {
            int frameWidth;
            int frameHeight;
            long frameTimestamp;
            long framePointer;
            // The copy is taken under the monitor before the library lock is acquired, so
            // submitFrame only ever waits for this short copy.
            synchronized (TextureCapture.this) {
                frameWidth = TextureCapture.this.frameWidth;
                frameHeight = TextureCapture.this.frameHeight;
                frameTimestamp = TextureCapture.this.timestampMs;
                framePointer = TextureCapture.this.framePointer;
            }
            Jalvibex2.getInstance().getLock().lock();

            try {
                if (!frameSource.isActive()) {
                    return;
                }

                frameLimiter.update(Jalvibex2.getInstance());

                // The square side is the larger dimension; for example, a 720 × 1280 frame gives a
                // 1280 × 1280 buffer.
                int targetWidth = Math.max(frameWidth, frameHeight);
                int targetHeight = targetWidth;
                long now = frameTimestamp;

                // Zero width and height, as when requestFrame runs before any submitFrame, fall
                // back to the adapter's frame size and the current time.
                if (targetWidth == 0) {
                    targetWidth = Math.max(JalvibexUnityAdapter.getFrameWidth(), JalvibexUnityAdapter.getFrameHeight());
                    targetHeight = targetWidth;
                    now = System.currentTimeMillis();
                }

                updateBuffers(targetWidth, targetHeight);

                // When the limiter refuses, rgbaBuffer keeps its previous contents, which are
                // still sent to the sink.
                if (frameLimiter.canCapture()) {
                    VideoUtilities.rotateFrame3To4BytesPixel(framePointer, frameWidth, frameHeight, rgbaBuffer);
                }

                DeviceInfoProvider deviceInfoProvider = Jalvibex2.getInstance().getDeviceInfoProvider();
                int screenRotation = deviceInfoProvider.getRotation(Jalvibex2.getInstance().getContext());
                final DisplayMetrics displayMetrics = deviceInfoProvider.getDisplayMetrics(Jalvibex2.getInstance().getContext());

                frameSink.onFrameCaptured(rgbaBuffer, rowBuffer, frameLimiter, now, false, screenRotation, displayMetrics);
            } catch (Exception ex) {
                // Exceptions are logged and swallowed; the lock is still released in finally.
                Logger2.error(logTag, "mProcessFrameRunnable failed", ex);
            } finally {
                Jalvibex2.getInstance().getLock().unlock();
            }
        }
    };
}
