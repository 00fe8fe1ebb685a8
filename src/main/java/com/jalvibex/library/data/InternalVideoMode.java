package com.jalvibex.library.data;

/**
 * The way video frames are taken: V1 only on the capture loop's own schedule, V2 also on window
 * focus changes.
 */
public enum InternalVideoMode {
    /**
     * JalvibexOptions uses V2 when no mode is given.
     */
    V1,
    V2
}
