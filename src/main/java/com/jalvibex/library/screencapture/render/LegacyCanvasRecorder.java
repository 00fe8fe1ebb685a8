package com.jalvibex.library.screencapture.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Records by drawing straight into a fresh ARGB_8888 bitmap (for API levels without
 * Picture-to-bitmap rendering).
 */
class LegacyCanvasRecorder extends CanvasRecorder {

    private Bitmap bitmap;

    LegacyCanvasRecorder(int width, int height) {
        super(width, height);
    }

    @Override
    public Canvas startRecording() {
        // A new bitmap for every frame.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new Canvas(bitmap);
    }

    @Override
    public Bitmap finishBitmap() {
        Bitmap result = bitmap;
        // Cleared so the caller owns the returned bitmap and a second call returns null.
        bitmap = null;
        return result;
    }

    @Override
    protected void release() {
        bitmap = null;
    }
}
