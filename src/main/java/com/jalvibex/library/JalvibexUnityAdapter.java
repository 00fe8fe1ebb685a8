package com.jalvibex.library;

import com.jalvibex.library.util.Dimensions;

/**
 * The size of the frames a game engine renders; no engine hands frames in here, so it is the
 * video's size.
 */
public class JalvibexUnityAdapter {

    /**
     * Needs a launched library, because getInstance is null before launch. The screen metrics are
     * read again on every call.
     */
    private static Dimensions videoDimensions() {
        Jalvibex2 core = Jalvibex2.getInstance();
        return core.getDeviceInfoProvider().getVideoDimensions(core.getContext());
    }

    public static int getFrameWidth() {
        return videoDimensions().getWidth();
    }

    public static int getFrameHeight() {
        return videoDimensions().getHeight();
    }
}
