/*
 * Snapshot of whether capture is allowed. update copies the suppression flag and disk memory level
 * from the core, and canCapture requires a normal memory level and no suppression.
 */
package com.jalvibex.library.screencapture.state;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.DiskMemoryLevel;

public class CaptureState {

    public boolean suppressed;
    public DiskMemoryLevel memoryLevel;

    public void update(JalvibexCore jalvibexCore) {
        this.suppressed = jalvibexCore.isCaptureSuppressed();
        this.memoryLevel = jalvibexCore.getDiskMemoryLevel();
    }

    public boolean canCapture() {
        return DiskMemoryLevel.isNormal(this.memoryLevel) && !this.suppressed;
    }
}
