/*
 * Stand-in for the Seos access library's APDU factory (com.assaabloy.seos.access.apdu).
 */
package com.assaabloy.seos.access.apdu;

public final class SeosApduFactory {

    private SeosApduFactory() {
    }

    /** SELECT by name (00 A4 04 00 Lc AID 00). */
    public static ApduCommand selectAidCommand(byte[] aid) {
        return ApduCommand.of(0x00, 0xA4, 0x04, 0x00, aid);
    }
}
