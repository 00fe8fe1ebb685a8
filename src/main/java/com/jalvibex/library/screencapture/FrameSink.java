package com.jalvibex.library.screencapture;

import android.util.DisplayMetrics;

import com.jalvibex.library.screencapture.state.CaptureState;
import com.jalvibex.library.screencapture.state.PlaneLayout;

import java.nio.ByteBuffer;

/**
 * Takes the captured frames: the pixels, their row layout, whether they may be kept, when they
 * were taken and the screen's rotation and metrics.
 */
public interface FrameSink {
    /**
     * pixels are read according to layout, which gives the row layout of the frame.
     */
    void onFrameCaptured(ByteBuffer pixels, PlaneLayout layout, CaptureState state, long timestampMs,
                         boolean forced, int rotation, DisplayMetrics displayMetrics);
}
