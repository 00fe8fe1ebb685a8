package com.zaldedor.fphiwidgetcore;

public enum WidgetPermissions$PermissionResultType {
    Granted(0),
    Camera_Denied(1),
    Settings_Denied(2);

    private int _value;

    WidgetPermissions$PermissionResultType(int value) {
        _value = value;
    }

    /**
     * Looks up a constant by its int value and returns null when none matches.
     */
    public static WidgetPermissions$PermissionResultType getEnum(int value) {
        WidgetPermissions$PermissionResultType[] arr = WidgetPermissions$PermissionResultType.values();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i]._value == value)
                return arr[i];
        }
        return null;
    }

    /**
     * Throws on null rather than picking a default.
     */
    public static int getValue(WidgetPermissions$PermissionResultType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value._value;
    }
}
