/*
 * Lets a caller draw into an off-screen recording canvas and then copy the result onto a target
 * bitmap. beginFrame keeps a Canvas on the given bitmap, creates a recorder if none exists, and
 * returns that recorder's recording canvas. flushFrame must follow a beginFrame, because it
 * dereferences the recorder and the kept canvas. It renders the recording to a temporary bitmap,
 * draws that onto the kept canvas, recycles it and releases the recorder, so the next beginFrame
 * builds a new one.
 */
package com.jalvibex.library.screencapture.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

@TargetApi(26)
public class FrameRecorder {

    private CanvasRecorder recorder;
    private Canvas canvas;

    public FrameRecorder() {
    }

    /**
     * The recorder takes its size from the first bitmap after construction or release; a
     * differently sized bitmap reuses the old recorder until release.
     */
    public Canvas beginFrame(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
        if (recorder == null) {
            createRecorder(bitmap.getWidth(), bitmap.getHeight());
        }
        return recorder.startRecording();
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    // Picture-to-bitmap rendering is used from API 29, an older recorder from API 26
    private void createRecorder(int w, int h) {
        // Below API 26 no recorder exists, and beginFrame fails with this RuntimeException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recorder = new PictureRecorder(w, h);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recorder = new LegacyCanvasRecorder(w, h);
        }
        else {
            throw new RuntimeException();
        }
    }

    public void flushFrame() {
        Bitmap bitmap = this.recorder.finishBitmap();
        if (bitmap != null) {
            this.canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
        }
        this.release();
    }
}
