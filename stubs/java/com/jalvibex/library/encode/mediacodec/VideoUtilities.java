package com.jalvibex.library.encode.mediacodec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the recording library's native pixel routines (a renderer's work). scaleFrame
 * scales by nearest pixel, ignoring the display size, view offset and flag; a frame given as a
 * native pointer cannot be read here, so rotateFrame3To4BytesPixel leaves the buffer as it is.
 */
public class VideoUtilities {

    public static void scaleFrame(int srcWidth, int srcHeight, ByteBuffer src, int displayWidth, int displayHeight,
                                  int viewTop, ByteBuffer dst, int dstWidth, int dstHeight, boolean flag, int bytesPerPixel) {
        for (int y = 0; y < dstHeight; y++) {
            int srcY = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int srcIndex = (srcY * srcWidth + x * srcWidth / dstWidth) * bytesPerPixel;
                int dstIndex = (y * dstWidth + x) * bytesPerPixel;
                for (int b = 0; b < bytesPerPixel; b++) {
                    dst.put(dstIndex + b, src.get(srcIndex + b));
                }
            }
        }
    }

    public static void rotateFrame3To4BytesPixel(long framePointer, int width, int height, ByteBuffer dst) {
    }
}
