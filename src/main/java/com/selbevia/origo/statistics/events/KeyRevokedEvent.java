/*
 * Builds a key-revoked statistics event whose nfcVerified result is an immutable one-entry map
 * from a decoded string key to the number -1.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.AbstractStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

import java.util.Collections;
import java.util.Map;

public final class KeyRevokedEvent extends AbstractStatisticsEvent {
    private final Map<String, Number> entries;
    private static char[] chars = {'K', '\ud025', '\ua0f9', '\u70e0', '\u4163', '\u112f', '\ue1f5', '\ub1ae', '\u8274'};
    private static long seed = 6152538635185934400L;

    public KeyRevokedEvent() {
        super(StatisticsEvent.EventType.KEY_REVOKED);

        int packedChild = -(-ExpandableListView.getPackedPositionChild(0L));
        int lowBit = packedChild & 1;
        this.entries = Collections.singletonMap(decodeString(9 - ~-TextUtils.indexOf("", "", 0, 0) - 1, lowBit + (packedChild ^ 1 | lowBit), (char) Color.blue(0)).intern(), -1);
    }

    /**
     * Each output char is chars[offset + i] XOR i times seed XOR key. The long result is cast to
     * char, so only its low 16 bits survive. offset + vSize must stay within chars.
     */
    private static String decodeString(int vSize, int offset, char key) {
        char[] data = new char[vSize];
        int i = 0;
        while (i < vSize) {
            data[i] = (char) (chars[offset + i] ^ i * seed ^ key);
            i++;
        }

        return new String(data);
    }

    @Override
    public final Map<String, Number> nfcVerified() {
        return this.entries;
    }
}
