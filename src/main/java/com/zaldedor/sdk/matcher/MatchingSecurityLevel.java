/*
 * Converts the matcher's security level to and from its integer code for the native side. Only
 * code 0 exists.
 */
package com.zaldedor.sdk.matcher;

/**
 * Matching security level codes sent to the native matcher.
 */
public enum MatchingSecurityLevel {

    HighestSecurityLevel(0);

    private int _value;

    private MatchingSecurityLevel(int value){
        _value = value;
    }

    /**
     * Linear search by code. Any code other than 0 returns null rather than throwing.
     */
    public static MatchingSecurityLevel getEnum(int value){
        MatchingSecurityLevel[] array = MatchingSecurityLevel.values();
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
     * A null level throws NullPointerException instead of producing a code.
     */
    public static int getValue(MatchingSecurityLevel value)
    {
        if(value == null)
            throw new NullPointerException();

        return value._value;
    }
}
