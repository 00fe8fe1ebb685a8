package com.jalvibex.library.screencapture;

/**
 * Hands frames to a capture; a frame that arrives while it is not active is dropped.
 */
public interface FrameSource {
    /**
     * Checked when a frame arrives, and false drops that frame.
     */
    boolean isActive();
}
