/*
 * Builds three maps from status codes 0 to 3 to FeedbackStyle, for face, light and noise feedback,
 * each call returning a new HashMap. The three share one pattern: keys 0 and 1 use the OK icon and
 * colour with text id 0, key 3 uses the error icon and colour at tier 1, key 2 the error icon with
 * the OK colour at tier 2.
 */
package com.veldenia.smma.view;

import com.veldenia.vvutils.R;

import java.util.HashMap;
import java.util.Map;

public class StyleFactory {
    /**
     * These are colour resource ids, not colour values; users resolve them with
     * ContextCompat.getColor.
     */
    int okColor = R.color.vvutils_primary;
    int errorColor = R.color.vvutils_error;

    public Map<Integer, FeedbackStyle> faceStyles() {
        Map<Integer, FeedbackStyle> map = new HashMap<>();

        map.put(0, new FeedbackStyle(0, R.drawable.ok_ic, okColor, 2));
        map.put(3, new FeedbackStyle(R.string.face_dont_see, R.drawable.error_ic, errorColor, 1));
        // Status 2 shows the error icon but keeps the OK colour, so the face frame stroke does not
        // change colour for it.
        map.put(2, new FeedbackStyle(R.string.face_poor, R.drawable.error_ic, okColor, 2));
        // Status 1 is the only entry at tier 3.
        map.put(1, new FeedbackStyle(0, R.drawable.ok_ic, okColor, 3));

        return map;
    }


    public Map<Integer, FeedbackStyle> lightStyles() {
        Map<Integer, FeedbackStyle> map = new HashMap<>();

        map.put(0, new FeedbackStyle(0, R.drawable.ok_ic, okColor, 2));
        map.put(3, new FeedbackStyle(R.string.light_move_to_lit, R.drawable.error_ic, errorColor, 1));
        map.put(2, new FeedbackStyle(R.string.light_move_to_lit, R.drawable.error_ic, okColor, 2));
        map.put(1, new FeedbackStyle(0, R.drawable.ok_ic, okColor, 3));

        return map;
    }

    public Map<Integer, FeedbackStyle> noiseStyles() {
        Map<Integer, FeedbackStyle> map = new HashMap<>();

        map.put(0, new FeedbackStyle(0, R.drawable.ok_ic, okColor, 2));
        map.put(3, new FeedbackStyle(R.string.noise_move_to_quiter, R.drawable.error_ic, errorColor, 1));
        map.put(2, new FeedbackStyle(R.string.noise_speak_louder, R.drawable.error_ic, okColor, 2));
        map.put(1, new FeedbackStyle(0, R.drawable.ok_ic, okColor, 3));

        return map;
    }

}
