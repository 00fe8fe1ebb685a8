/*
 * Liveness detection modes, each with a numeric value from 0 to 3.
 */
package com.zaldedor.fphiwidgetcore;

public enum WidgetLivenessMode {
    LIVENESS_NONE(0),
    LIVENESS_BLINK(1),
    LIVENESS_MOVE(2),
    LIVENESS_PASSIVE(3);

    private final int value;
    WidgetLivenessMode(int value)
    {
        this.value=value;
    }

    /**
     * Finds a constant by exact name. With no match, including null, the index reaches the array
     * length and the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static WidgetLivenessMode setValue(String name) {
        int i;
        for(i = 0;i<WidgetLivenessMode.values().length && !WidgetLivenessMode.values()[i].name().equals(name); i++) {
        }
        return WidgetLivenessMode.values()[i];
    }

    public int getValue()
    {
        return value;
    }
}
