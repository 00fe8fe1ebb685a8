/*
 * Stand-in for the Seos access library's response APDU (com.assaabloy.seos.access.apdu): data
 * followed by the two status bytes.
 */
package com.assaabloy.seos.access.apdu;

public final class ApduResult {

    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            throw new IllegalArgumentException("A response needs its two status bytes");
        }
        this.bytes = bytes.clone();
    }

    public StatusWord status() {
        return StatusWord.fromBytes(bytes[bytes.length - 2], bytes[bytes.length - 1]);
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHexString() {
        return com.assaabloy.mobilekeys.common.tools.HexUtils.toHex(bytes);
    }
}
