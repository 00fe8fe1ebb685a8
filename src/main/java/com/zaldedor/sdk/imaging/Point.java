package com.zaldedor.sdk.imaging;

/**
 * Integer point exchanged with the native libraries.
 */
public class Point {
    /**
     * Public and mutable; no range or sign is enforced.
     */
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
