/*
 * Converts template reliability to and from its integer code for the native matcher. Only code 0
 * exists.
 */
package com.zaldedor.sdk.matcher;

/**
 * Template reliability codes sent to the native matcher.
 */
public enum TemplateReliability {

    ExtremeTemplateReliability(0);

    private int _value;

    private TemplateReliability(int value){
        _value = value;
    }

    /**
     * Linear search by code. Any code other than 0 returns null rather than throwing.
     */
    public static TemplateReliability getEnum(int value){
        TemplateReliability[] array = TemplateReliability.values();
        for(int i =0 ; i < array.length ; i++)
        {
            if(array[i]._value == value)
            {
                return array[i];
            }
        }
        return null;
    }

    /**
     * A null value throws NullPointerException instead of producing a code.
     */
    public static int getValue(TemplateReliability value)
    {
        if(value == null)
            throw new NullPointerException();

        return value._value;
    }
}
