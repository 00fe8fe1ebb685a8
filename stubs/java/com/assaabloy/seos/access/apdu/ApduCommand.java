/*
 * Stand-in for the Seos access library's command APDU (com.assaabloy.seos.access.apdu): header
 * CLA INS P1 P2, optional Lc and data, optional Le (short form).
 */
package com.assaabloy.seos.access.apdu;

import java.util.Arrays;

public final class ApduCommand {

    private static final int INS_SELECT = 0xA4;
    private static final int P1_SELECT_BY_NAME = 0x04;

    private final byte[] bytes;
    private final byte[] data;

    private ApduCommand(byte[] bytes, byte[] data) {
        this.bytes = bytes;
        this.data = data;
    }

    public static ApduCommand parse(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            throw new IllegalArgumentException("APDU shorter than its header");
        }
        byte[] data = new byte[0];
        if (apdu.length > 5) {
            // ISO 7816-4 reads a zero here as the start of an extended-length Lc; this stub
            // instead gives empty data.
            int lc = apdu[4] & 0xff;
            if (apdu.length < 5 + lc) {
                throw new IllegalArgumentException("APDU shorter than its Lc");
            }
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
        }
        return new ApduCommand(apdu.clone(), data);
    }

    static ApduCommand of(int cla, int ins, int p1, int p2, byte[] data) {
        byte[] bytes = new byte[6 + data.length];
        bytes[0] = (byte) cla;
        bytes[1] = (byte) ins;
        bytes[2] = (byte) p1;
        bytes[3] = (byte) p2;
        bytes[4] = (byte) data.length;
        System.arraycopy(data, 0, bytes, 5, data.length);
        return new ApduCommand(bytes, data.clone());
    }

    public boolean isSelectAid() {
        return (bytes[1] & 0xff) == INS_SELECT && (bytes[2] & 0xff) == P1_SELECT_BY_NAME;
    }

    public byte[] getData() {
        return data.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
