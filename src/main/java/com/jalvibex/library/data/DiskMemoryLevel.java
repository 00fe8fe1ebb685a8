package com.jalvibex.library.data;

/**
 * How much free space the app's storage has left for recorded frames.
 */
public enum DiskMemoryLevel {
    Normal,
    Low;

    /**
     * Null counts as not normal.
     */
    public static boolean isNormal(DiskMemoryLevel level) {
        return level == Normal;
    }
}
