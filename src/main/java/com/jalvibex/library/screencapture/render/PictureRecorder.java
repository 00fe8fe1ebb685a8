/*
 * CanvasRecorder backed by a Picture. startRecording opens a new Picture canvas of the fixed size,
 * and finishBitmap ends that recording and renders it to an ARGB_8888 bitmap.
 */
package com.jalvibex.library.screencapture.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

class PictureRecorder extends CanvasRecorder {

    private Picture picture;
    private Canvas canvas;

    PictureRecorder(int width, int height) {
        super(width, height);
    }

    @Override
    public Canvas startRecording() {
        this.picture = new Picture();
        this.canvas = picture.beginRecording(width, height);
        return this.canvas;
    }

    @Override
    public Bitmap finishBitmap() {
        // A null picture means startRecording has not run since construction or release, so there
        // is nothing to render.
        if (picture != null) {
            picture.endRecording();
            return Bitmap.createBitmap(picture, width, height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    @Override
    protected void release() {
        picture = null;
        canvas = null;
    }
}
