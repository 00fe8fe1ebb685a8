package com.zaldedor.fphiwidgetcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import android.view.ViewGroup;

import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.selphi.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/**
 * Drives the capture widget as its host would: the camera delivers NV21 preview frames, the display
 * redraws the overlay, the clock runs. The "face" in the frames is a bright square on a dark
 * background, which is what the extractor stand-in detects.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    private static final int W = 640, H = 480, FACE = 120;
    private static final String BUNDLE = "fphi-widget-resources-SelphiLive-1.2.zip";

    /** The widget, seen as its base class (whose camera and capture view the host feeds) */
    private WidgetActivity widget;
    private Canvas screen;
    private int faceX = W / 2, faceY = H / 2;
    private boolean faceShown = true;

    @Before
    public void setUp() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 0;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric has no JPEG codec: the widget's JPEG of a preview frame comes out empty, and
        // the host is told that it decodes at the frame's size
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.EMPTY, W, H);
    }

    private void start(WidgetOptions options) {
        // Robolectric's bitmaps cannot copy out the pixels of a cropped bitmap, so the face crop of
        // the session images is left out
        options.getExtras().setCheckEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Widget.class).putExtra("configuration", options);
        widget = Robolectric.buildActivity(Widget.class, intent).setup().get();
        // The preview surface comes up
        SurfaceView surface = findSurface(widget.captureView);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        shadowSurface.getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, W, H);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SurfaceView findSurface(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SurfaceView) return (SurfaceView) group.getChildAt(i);
        }
        throw new AssertionError("no preview surface");
    }

    private byte[] frame() {
        byte[] nv21 = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(nv21, 0, W * H, (byte) 16);
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (faceShown) {
            for (int y = faceY - FACE / 2; y < faceY + FACE / 2; y++) {
                java.util.Arrays.fill(nv21, y * W + faceX - FACE / 2, y * W + faceX + FACE / 2, (byte) 200);
            }
        }
        return nv21;
    }

    /** One camera frame, then the clock moves on and the screen is redrawn. */
    private void step(long ms) throws InterruptedException {
        if (widget.camera != null && !widget.isFinishing()) {
            ShadowCamera camera = Shadow.extract(widget.camera);
            camera.invokePreviewCallback(frame());
        }
        // the extraction threads take the frame
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (widget.captureView != null) {
            // the display redraws the overlay
            for (int i = 0; i < widget.captureView.getChildCount(); i++) {
                if (widget.captureView.getChildAt(i) instanceof DrawView) {
                    screen = new Canvas(Bitmap.createBitmap(widget.captureView.getWidth(), widget.captureView.getHeight(), Bitmap.Config.ARGB_8888));
                    widget.captureView.getChildAt(i).draw(screen);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String state() {
        return widget.captureView != null ? widget.captureView.getState() : "";
    }

    private WidgetResult runToEnd(long stepMs, int maxSteps) throws InterruptedException {
        for (int i = 0; i < maxSteps && !widget.isFinishing(); i++) step(stepMs);
        assertTrue("widget still in " + state(), widget.isFinishing());
        return (WidgetResult) shadowOf(widget).getResultIntent().getParcelableExtra("result");
    }

    /** What the overlay wrote on the screen at the last redraw. */
    private String screenText() {
        ShadowLegacyCanvas canvas = Shadow.extract(screen);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) text.append(canvas.getDrawnTextEvent(i).text).append('\n');
        return text.toString();
    }

    @Test
    public void registrationCapturesTheFaceAndReturnsItsTemplate() throws InterruptedException {
        WidgetOptions options = new WidgetOptions();
        options.setShowHints(true);
        options.setMode(WidgetMode.Register);
        options.setResourcesBundlePath(BUNDLE);
        start(options);

        WidgetResult result = runToEnd(100, 150);

        assertEquals(Activity.RESULT_OK, shadowOf(widget).getResultCode());
        byte[] template = result.getTemplateData();
        assertNotNull(template);
        // the template is the face's luma grid: all bright
        for (byte b : template) assertEquals(200, b & 0xff);
        assertTrue(result.getTemplateInfo().getTemplateScore() > 0.5f);
    }

    @Test
    public void authenticationFollowsThreeHeadMovesAndReturnsLiveness() throws InterruptedException {
        WidgetOptions options = new WidgetOptions(WidgetMode.Authenticate, BUNDLE);
        options.setLivenessMode(WidgetLivenessMode.LIVENESS_MOVE);
        start(options);

        // each movement of the challenge is asked for once, with its own prompt
        int moves = 0;
        String asked = "";
        for (int i = 0; i < 300 && !widget.isFinishing(); i++) {
            String prompt = state().equals("UCLivenessMoveDetecting") ? screenText() : "";
            for (String direction : new String[] {"up", "down", "left", "right"}) {
                if (!prompt.contains("Move your head " + direction)) continue;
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
        WidgetResult result = (WidgetResult) shadowOf(widget).getResultIntent().getParcelableExtra("result");

        assertEquals(3, moves);
        assertEquals(Activity.RESULT_OK, shadowOf(widget).getResultCode());
        assertEquals(LivenessDiagnostic.LivenessDetected, result.getLivenessDiagnostic());
        assertNotNull(result.getTemplateData());
    }

    @Test
    public void exitButtonCancelsWithStoppedManually() throws InterruptedException {
        WidgetOptions options = new WidgetOptions(WidgetMode.Register, BUNDLE);
        start(options);
        for (int i = 0; i < 20 && !state().equals("UCExtracting"); i++) step(100);
        step(100);

        // tap the exit icon, top right of the header
        View view = widget.captureView;
        float x = view.getWidth() - 20 * view.getResources().getDisplayMetrics().density - 24;
        float y = 28 * view.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        WidgetResult result = runToEnd(100, 10);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(widget).getResultCode());
        assertEquals(WidgetExceptionType.StoppedManually, result.getException().getExceptionType());
    }

    @Test
    public void noFaceForTwentySecondsTimesOut() throws InterruptedException {
        WidgetOptions options = new WidgetOptions(WidgetMode.Register, BUNDLE);
        faceShown = false;
        start(options);

        WidgetResult result = runToEnd(1000, 30);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(widget).getResultCode());
        assertEquals(WidgetExceptionType.Timeout, result.getException().getExceptionType());
    }
}
