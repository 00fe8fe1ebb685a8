/*
 * Value holder for one camera frame: raw bytes with their width, height, rotation, format and
 * timestamp, plus an extraction result that can be set after construction. The byte array is kept
 * by reference, so later changes by the caller show through getData.
 */
package com.zaldedor.fphiwidgetcore;

import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.imaging.ImageFormat;

public class FrameData {

    private byte[] data;
    private ExtractionResult extractionResult;
    private int rotation;
    private int width;
    private int height;
    /**
     * Package-private, unlike the other fields, so code in the same package can read or set it
     * directly.
     */
    long timestamp;
    private ImageFormat format;

    /**
     * Leaves the array, result and format null and the numeric fields zero.
     */
    public FrameData() {
    }

    public FrameData(byte[] data, ExtractionResult extractionResult, long timestamp,
                     int rotation, int width, int height, ImageFormat format) {

        this.data = data;
        this.extractionResult = extractionResult;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.format = format;

    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public ExtractionResult getExtractionResult() {
        return extractionResult;
    }

    public ImageFormat getFormat() {
        return format;
    }

    /**
     * The only mutator, so the extraction result is the one field that can be replaced after
     * construction.
     */
    public void setExtractionResult (ExtractionResult extractionResult) {
        this.extractionResult = extractionResult;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getHeight() {
        return height;
    }
}
