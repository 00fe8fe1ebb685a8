/*
 * Immutable pair of strides, taken either from an android.media.Image plane or given directly.
 */
package com.jalvibex.library.screencapture.state;

import android.media.Image;

public class PlaneLayout {

    /**
     * Bytes from the start of one row to the next, which can exceed width times pixel stride when
     * rows are padded.
     */
    private final int rowStride;
    /**
     * Bytes from one pixel to the next within a row.
     */
    private final int pixelStride;

    public PlaneLayout(Image.Plane plane) {
        this.rowStride = plane.getRowStride();
        this.pixelStride = plane.getPixelStride();
    }

    public int getRowStride() {
        return this.rowStride;
    }

    public int getPixelStride() {
        return this.pixelStride;
    }

    public PlaneLayout(int rowStride, int pixelStride) {
        this.rowStride = rowStride;
        this.pixelStride = pixelStride;
    }
}
