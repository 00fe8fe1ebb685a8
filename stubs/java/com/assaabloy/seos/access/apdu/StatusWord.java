/*
 * Stand-in for the Seos access library's APDU status words (com.assaabloy.seos.access.apdu), the
 * ISO 7816-4 two-byte trailers. Only the members the code calls.
 */
package com.assaabloy.seos.access.apdu;

public enum StatusWord {
    NO_ERROR(0x9000),
    WRONG_LENGTH(0x6700),
    FILE_NOT_FOUND(0x6A82),
    UNKNOWN(0x6F00);

    private final int value;

    StatusWord(int value) {
        this.value = value;
    }

    public static StatusWord fromBytes(int sw1, int sw2) {
        int value = ((sw1 & 0xff) << 8) | (sw2 & 0xff);
        for (StatusWord word : values()) {
            if (word.value == value) {
                return word;
            }
        }
        return UNKNOWN;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }
}
