/*
 * Immutable holder for one feedback state: text, icon and colour resource ids plus a tier number.
 */
package com.veldenia.smma.view;

public class FeedbackStyle {
    public final int textResId;
    public final int iconResId;
    public final int colorResId;
    public final int tier;

    public FeedbackStyle(int textResId, int iconResId, int colorResId, int tier) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.colorResId = colorResId;
        this.tier = tier;
    }
}
