/*
 * SessionListener that keeps a single extraction result in a one-element array.
 */
package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;

import com.zaldedor.sdk.extractor.ExtractionResult;

import java.nio.ByteBuffer;

public class ResultHolder implements SessionListener {
    /**
     * Package-private so same-package code reads it directly; the constructor puts its result at
     * index 0.
     */
    ExtractionResult[] results;

    public ResultHolder(
            ByteBuffer input,
            ExtractionResult results,
            long timestamp,
            int width, int height,
            int bytesPerPixel,
            Bitmap.Config colorFormat) {

        this.results = new ExtractionResult[1];

        this.results[0] = results;
    }
}
