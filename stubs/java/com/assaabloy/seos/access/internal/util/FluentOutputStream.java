/*
 * Stand-in for the Seos library's byte writer (com.assaabloy.seos.access.internal.util): a byte array
 * stream that also writes a BER length field.
 */
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

public class FluentOutputStream extends ByteArrayOutputStream {

    /** Writes {@code length} in BER long form with {@code size} length bytes (0x80 | size, then big-endian). */
    public FluentOutputStream writeLength(int length, int size) {
        write(0x80 | size);
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            write(length >>> shift);
        }
        return this;
    }

    public void write(byte value) {
        write((int) value);
    }

    @Override
    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }
}
