package com.jalvibex.library.screencapture.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Records drawing of a fixed size and turns it into a bitmap.
 */
abstract class CanvasRecorder {

    protected final int width;
    protected final int height;

    CanvasRecorder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Each call starts a new frame, which finishBitmap ends.
     */
    public abstract Canvas startRecording();

    public abstract Bitmap finishBitmap();

    protected abstract void release();
}
