package com.zaldedor.sdk.imaging;

/**
 * Integer rectangle exchanged with the native libraries: origin (x, y) and size (width, height).
 */
public class Rectangle {
    public int x;
    public int y;
    /**
     * Sizes are not checked, so zero or negative values pass through.
     */
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
