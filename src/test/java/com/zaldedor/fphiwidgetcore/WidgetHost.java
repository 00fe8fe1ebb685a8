package com.zaldedor.fphiwidgetcore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.zaldedor.selphi.Widget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.Arrays;

/**
 * Runs the capture widget as its host would: a front camera delivers NV21 preview frames, the
 * display redraws the overlay, the clock runs. The "face" in the frames is a bright square on a
 * dark background, which is what the extractor stand-in detects; a test moves it like a user.
 */
public class WidgetHost {

    /**
     * Frame size in pixels, and the side of the square face; W and H are also the preview
     * surface's size.
     */
    public static final int W = 640, H = 480, FACE = 120;

    /** The widget, seen as its base class (whose camera and capture view the host feeds) */
    public final WidgetActivity widget;
    /**
     * Face centre, starting in the middle: the square covers columns 260 to 379 and rows 180 to
     * 299.
     */
    public int faceX = W / 2, faceY = H / 2;
    public boolean faceShown = true;
    private Canvas screen;

    /** Starts the widget from the intent its caller built. */
    public WidgetHost(Intent intent) {
        // A single front camera at id 0, mounted at 0 degrees, is the only camera registered for
        // the widget to find.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 0;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric has no JPEG codec: the widget's JPEG of a preview frame comes out empty, and
        // the host is told that it decodes at the frame's size
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.EMPTY, W, H);
        // Robolectric's bitmaps cannot copy out the pixels of a cropped bitmap, so the face crop of
        // the session images is left out
        WidgetOptions options = intent.getParcelableExtra("configuration");
        // The options are put back on a new intent so the widget starts with the check turned off.
        options.getExtras().setCheckEnabled(false);
        intent = new Intent(intent).putExtra("configuration", options);

        // setup() takes the activity through create, start and resume before any frame arrives.
        widget = Robolectric.buildActivity(Widget.class, intent).setup().get();
        // the preview surface comes up
        for (int i = 0; i < widget.captureView.getChildCount(); i++) {
            if (widget.captureView.getChildAt(i) instanceof SurfaceView) {
                ShadowSurfaceView surface = Shadow.extract(widget.captureView.getChildAt(i));
                // The surface reports the same NV21 size the frames have.
                surface.getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, W, H);
            }
        }
        // Runs what the widget posted in answer to the surface change before the first frame is
        // fed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] frame() {
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter size each:
        // 640 * 480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // Luma 16, the darkest value of video-range YUV, for the background.
        Arrays.fill(nv21, 0, W * H, (byte) 16);
        // Chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (faceShown) {
            // The centre must stay at least FACE / 2 pixels inside every edge; followHeadMoves
            // keeps it within 60 px of the middle, so rows 120 to 359 and columns 200 to 439 at
            // most.
            for (int y = faceY - FACE / 2; y < faceY + FACE / 2; y++) {
                // Bright luma marks the face square against the background.
                Arrays.fill(nv21, y * W + faceX - FACE / 2, y * W + faceX + FACE / 2, (byte) 200);
            }
        }
        return nv21;
    }

    /** One camera frame, then the clock moves on and the screen is redrawn. */
    public void step(long ms) throws InterruptedException {
        // No frame is fed once the camera is released or the widget is finishing.
        if (widget.camera != null && !widget.isFinishing()) {
            ShadowCamera camera = Shadow.extract(widget.camera);
            camera.invokePreviewCallback(frame());
        }
        // the extraction threads take the frame
        Thread.sleep(10);
        // The main looper's clock moves on by ms, running the widget's timers that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (widget.captureView != null) {
            // the display redraws the overlay
            for (int i = 0; i < widget.captureView.getChildCount(); i++) {
                if (widget.captureView.getChildAt(i) instanceof DrawView) {
                    // A fresh canvas on each redraw, so screenText holds only the text of the
                    // latest draw.
                    screen = new Canvas(Bitmap.createBitmap(widget.captureView.getWidth(), widget.captureView.getHeight(), Bitmap.Config.ARGB_8888));
                    widget.captureView.getChildAt(i).draw(screen);
                }
            }
        }
        // Runs whatever the redraw posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String state() {
        // Empty once the capture view is gone.
        return widget.captureView != null ? widget.captureView.getState() : "";
    }

    /** Steps until the widget finishes; returns its result. */
    public WidgetResult runToEnd(long stepMs, int maxSteps) throws InterruptedException {
        for (int i = 0; i < maxSteps && !widget.isFinishing(); i++) step(stepMs);
        assertTrue("widget still in " + state(), widget.isFinishing());
        // The widget's result travels in the "result" extra of its result intent.
        return (WidgetResult) shadowOf(widget).getResultIntent().getParcelableExtra("result");
    }

    /** What the overlay wrote on the screen at the last redraw. */
    public String screenText() {
        if (screen == null) return "";
        ShadowLegacyCanvas canvas = Shadow.extract(screen);
        StringBuilder text = new StringBuilder();
        // Each drawn text on its own line, in drawing order.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) text.append(canvas.getDrawnTextEvent(i).text).append('\n');
        return text.toString();
    }

    /**
     * Steps until the widget finishes, moving the head as each prompt of the challenge asks;
     * returns how many movements were asked for.
     */
    public int followHeadMoves(int maxSteps) throws InterruptedException {
        int moves = 0;
        String asked = "";
        for (int i = 0; i < maxSteps && !widget.isFinishing(); i++) {
            // Prompts are only read while a head movement is being detected; any other state
            // leaves the face where it is.
            String prompt = state().equals("UCLivenessMoveDetecting") ? screenText() : "";
            for (String direction : new String[] {"up", "down", "left", "right"}) {
                if (!prompt.contains("Move your head " + direction)) continue;
                // A new direction counts as one movement and starts again from the centre.
                if (!direction.equals(asked)) {
                    moves++;
                    asked = direction;
                    faceX = W / 2;
                    faceY = H / 2;
                }
                // the preview is mirrored: the user's left is the frame's right
                if (direction.equals("up")) faceY = Math.max(faceY - 8, H / 2 - 60);
                if (direction.equals("down")) faceY = Math.min(faceY + 8, H / 2 + 60);
                if (direction.equals("left")) faceX = Math.min(faceX + 8, W / 2 + 60);
                if (direction.equals("right")) faceX = Math.max(faceX - 8, W / 2 - 60);
            }
            step(100);
        }
        assertTrue("widget still in " + state(), widget.isFinishing());
        return moves;
    }

    /** Taps the exit icon at the right of the header. */
    public void tapExit() {
        View view = widget.captureView;
        float density = view.getResources().getDisplayMetrics().density;
        // The icon sits 20 dp plus 24 px in from the right edge and 28 dp down; at density 1 that
        // is x = width - 44, y = 28.
        float x = view.getWidth() - 20 * density - 24, y = 28 * density;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
