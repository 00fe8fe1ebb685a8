/*
 * Lists matcher targets with codes 0 to 4 that MatcherConfigurationManager writes and reads; that
 * class's three-argument constructor always selects Android.
 */
package com.zaldedor.sdk.matcher;

public enum MatcherType {

  Any(0),
    Full(1),
    Windows(2),
    Silverlight(3),
    Android(4);
	 
    private int _value;
    
    private MatcherType(int value){
        _value = value;
    }
    
    
    /**
     * Returns null for a code outside 0 to 4, as for getEnum(5).
     */
    public static MatcherType getEnum(int value){
    
    MatcherType[] array = MatcherType.values();
    for(int i =0 ; i < array.length ; i++)
    {
        if(array[i]._value == value)
        {
            return array[i];
        }
    }
        return null;
    }
    
    public static int getValue(MatcherType value)
    {
    	if(value == null)
    		throw new NullPointerException();
    	
    	return value._value;
    }
}
