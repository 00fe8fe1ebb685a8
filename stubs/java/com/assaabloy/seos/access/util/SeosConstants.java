/*
 * Stand-in for the Seos access library's constants (com.assaabloy.seos.access.util). The applet
 * id here is the stand-in's own, not the product's.
 */
package com.assaabloy.seos.access.util;

public final class SeosConstants {

    private static final byte[] APPLET_AID = {(byte) 0xF0, 0x53, 0x54, 0x41, 0x4E, 0x44, 0x49, 0x4E};

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return APPLET_AID.clone();
    }
}
