package com.jalvibex.library.data;

/**
 * How many frames a second the recording takes.
 */
public enum FrameRate {
    Low(2),
    Normal(5),
    High(10);

    private final int framesPerSecond;

    FrameRate(int framesPerSecond) {
        this.framesPerSecond = framesPerSecond;
    }

    /**
     * The time one frame stands for; without a frame rate, the given default.
     */
    public static long getFrameDurationMs(FrameRate frameRate, long defaultMs) {
        if (frameRate == null) {
            return defaultMs;
        }
        // Integer division: Low gives 1000/2 = 500 ms, Normal 200 ms, High 100 ms.
        return 1000L / frameRate.framesPerSecond;
    }
}
