/*
 * Builds a key-issued statistics event whose nfcVerified result is an immutable one-entry map from
 * a decoded string key to the number 1. The constructor derives five arguments from platform calls
 * and passes them to decodeString. decodeString rebuilds the key from byteTable using the static
 * shift, offset and baseOffset fields, so those fields must hold their initial values when the
 * constructor runs.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.Color;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.AbstractStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

import java.util.Collections;
import java.util.Map;

public final class KeyIssuedEvent extends AbstractStatisticsEvent {
    private final Map<String, Number> entries;
    public KeyIssuedEvent() {
        super(StatisticsEvent.EventType.KEY_ISSUED);

        // Arguments for decoding the field name, derived from runtime values
        int timeoutPart = -(ViewConfiguration.getDoubleTapTimeout() >> 16);
        int keyLow = ~timeoutPart & ~0x7b | timeoutPart & 0x7b;
        int keyHigh = (timeoutPart & ~0x7b) << 1;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int packedSign = -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        int signMasked = packedSign & 0xd85e7d00;
        int signCombined = packedSign ^ 0xd85e7d00 | signMasked;
        int threadPriority = android.os.Process.getThreadPriority(0);
        int priorityXor = threadPriority ^ 0x14;
        int priorityCarry = (threadPriority & 0x14) << 1;
        int priorityPart = ((priorityXor | priorityCarry) << 1) - (priorityCarry ^ priorityXor) >> 6;
        int startOffset = ExpandableListView.getPackedPositionChild(0L) - 208012729;
        int greenPart = -Color.green(0);
        int greenMasked = greenPart & ~0x35;

        // intern makes equal decoded keys share one String instance, and the singleton map cannot
        // be modified afterwards.
        this.entries = Collections.singletonMap(decodeString((byte) ((keyLow ^ keyHigh) + ((keyHigh & keyLow) << 1)),
                (signMasked & signCombined) + (signCombined | signMasked),
                (short) ((priorityPart ^ 0xffffffe7) + ((priorityPart & ~0x18) << 1)), startOffset,
                greenMasked + (greenPart ^ 0xffffffca | greenMasked)).intern(), 1);
    }

    private static byte[] byteTable = {-101, -106, -101, -95, -32, 60, -87, -73, 0};
    private static short[] shortTable;
    private static int shift = 63;

    @Override
    public final Map<String, Number> nfcVerified() {
        return this.entries;
    }

    private static int offset = 664896330;
    private static int baseOffset = 208012730;

    /**
     * Builds a string of v2 chars. The first char is offsetCalculator plus offset, and each later
     * char adds the next table entry, plus vShortTmp and XOR b, to the previous char.
     */
    private static String decodeString(byte b, int offsetCalculator, short vShortTmp, int s, int i) {
        StringBuilder vStrBuilder = new StringBuilder();
        int v2;
        boolean v1;

        if (i + shift != -1) {
            v1 = false;
        } else {
            v1 = true;
        }

        // A length of -1 means the length is stored in the table itself
        if (!(v1 ? false : true)) {
            if (shortTable != null) {
                // The table entry at baseOffset plus s, plus shift, gives the length, and the sum
                // is cast to the table's own width before widening.
                v2 = (short) (shortTable[baseOffset + s] + shift);
            } else {
                v2 = (byte) (byteTable[baseOffset + s] + shift);
            }
        } else {
            v2 = i + shift;
        }

        // A zero or negative length skips the loop and returns an empty string.
        if (v2 > 0) {
            int v3 = s;
            int v4 = baseOffset;
            int tmp;

            // When the length came from the table, reading starts one slot higher.
            if (v1) {
                tmp = v3 + v2 - 2 + v4 + 1;
            } else {
                tmp = v3 + v2 - 2 + v4;
            }

            int v5 = v2;
            int v7 = offset;
            char c = (char) (offsetCalculator + v7);
            int v8 = 1;

            vStrBuilder.append(c);

            // The table is read backwards from tmp, so v2 minus one entries are consumed.
            while ((v8 < v5 ? 1 : 0) != 0) {
                if (shortTable != null) {
                    c += (short) (shortTable[tmp--] + vShortTmp) ^ b;
                } else {
                    c += (byte) (byteTable[tmp--] + vShortTmp) ^ b;
                }
                vStrBuilder.append(c);
                v8++;
            }
        }

        return vStrBuilder.toString();
    }
}
