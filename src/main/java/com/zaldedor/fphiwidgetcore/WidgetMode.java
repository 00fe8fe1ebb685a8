/*
 * Widget operating modes, registration or authentication, with the values 0 and 1.
 */
package com.zaldedor.fphiwidgetcore;

public enum WidgetMode {
    /** Modo registro */
    Register(0),

    /** Modo identificación */
    Authenticate(1);

    private final int value;

    WidgetMode(int value)
    {
        this.value=value;
    }

    public int getValue()
    {
        return value;
    }
}
