/*
 * Base for the frame capturers. It holds the sink that receives captured frames and works out how
 * long to wait before the next capture, lengthening the wait when capture runs slow.
 */
package com.jalvibex.library.screencapture;

import com.jalvibex.library.Jalvibex2;
import com.jalvibex.library.data.FrameRate;

abstract class CaptureBase {

    protected final FrameSink frameSink;

    protected CaptureBase(FrameSink frameSink) {
        this.frameSink = frameSink;
    }

    protected static long computeFrameDelay(Long captureStartMs) {
        long delayMs = FrameRate.getFrameDurationMs(Jalvibex2.getInstance().getOptions().getFrameRate(), 100L);
        // A null start time means there is no elapsed capture time to weigh, so only the
        // frame-rate delay applies.
        if (captureStartMs == null) {
            return delayMs;
        }

        // wait at least three times as long as has passed since captureStartMs
        long actualDelayMs = Math.max(delayMs, Math.round((System.currentTimeMillis() - captureStartMs) * 3.0));
        return actualDelayMs;
    }
}
