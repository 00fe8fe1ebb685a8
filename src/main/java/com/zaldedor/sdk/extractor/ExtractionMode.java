package com.zaldedor.sdk.extractor;

/**
 * The template extraction mode
 */

public enum ExtractionMode {
    /**
     * The extractor will work in normal mode
     */
    None (0),
    /**
     * The extractor will work in register mode, to create a new template for a user.
     */
    Register (1),
    /**
     * The extractor will work in authentication mode, to verify the identity.
     */
    Authenticate (2);

    /**
     * Conversion constructor
     * @param value The integer value of the enumeration
     */

    ExtractionMode(int value) {
        this._value = value;
    }

    /**
     * Conversor function to enumeration type
     * @param value The integer value of the enumeration
     * @return The ExtractionMode enumeration, or null if no value matches
     */

    public static ExtractionMode getEnum(int value) {
        // Linear search over the declared constants; a value that no constant carries yields null
        // rather than an exception, so callers must check the result.
        ExtractionMode[] values = ExtractionMode.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i]._value == value) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * Conversor function to int type
     * @param mode The ExtractionMode enumeration
     * @return The integer value of the enumeration
     */

    public static int getValue(ExtractionMode mode){
        // Null is rejected explicitly here instead of failing on the field access, so a null mode
        // always surfaces as a NullPointerException from this method.
        if (mode == null) {
            throw new NullPointerException();
        }
        return mode._value;
    }

    /** The integer value of the enumeration */
    private int _value;
}
