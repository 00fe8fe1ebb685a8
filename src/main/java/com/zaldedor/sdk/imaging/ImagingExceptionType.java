/*
 * Error kinds for imaging calls, each tied to a code in the 10000 range that getEnum and getValue
 * convert to and from.
 */
package com.zaldedor.sdk.imaging;

public enum ImagingExceptionType {

	Undefined(10000),
	
	InvalidImage(10001),

    InvalidImageFormat(10002);

	private ImagingExceptionType(int value){
		_value = value;
	}
	
	private int _value;
	
	/**
	 * Returns the constant whose code equals value, or null when none does, as for getEnum(10003).
	 */
	public static ImagingExceptionType getEnum(int value){
	    
	        ImagingExceptionType[] array = ImagingExceptionType.values();
	        for(int i =0 ; i < array.length ; i++)
	        {
	            if(array[i]._value == value)
	            {
	                return array[i];
	            }
	        }
	        return null;
	 }
	
	public static int getValue(ImagingExceptionType value)
	{
		if(value == null)
			throw new NullPointerException();
		
		return value._value;
	}	
	
}
