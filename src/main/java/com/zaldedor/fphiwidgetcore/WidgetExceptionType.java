/*
 * Widget error kinds with numeric codes 0 to 9; getValue and getEnum convert between a constant
 * and its code.
 */
package com.zaldedor.fphiwidgetcore;

public enum WidgetExceptionType {

    None(0),
    ExtractionLicenseError(1),
    UnexpectedCaptureError(2),
    ControlNotInitializedError(3),
    HardwareError(4),
    BadExtractorConfiguration(5),
    StoppedManually(6),
    Timeout(7),
    /**
     * The user rejected the camera permission.
     */
    CameraPermissionDenied(8),

    /**
     * The user rejected the settings (write/read) permissions.
     */
    SettingsPermissionDenied(9);

    /**
     * Code written to parcels; it is set explicitly and does not depend on declaration order.
     */
    private int _value;

    WidgetExceptionType(int value) {
        _value = value;
    }

    /**
     * Linear search over the constants. An unmatched code returns null rather than throwing; for
     * example, 10 yields null.
     */
    public static WidgetExceptionType getEnum(int value) {
        WidgetExceptionType[] arr = WidgetExceptionType.values();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i]._value == value)
                return arr[i];
        }
        return null;
    }

    public static int getValue(WidgetExceptionType value) {
        // A null constant throws NullPointerException instead of yielding a code.
        if (value == null) {
            throw new NullPointerException();
        }
        return value._value;
    }
}
