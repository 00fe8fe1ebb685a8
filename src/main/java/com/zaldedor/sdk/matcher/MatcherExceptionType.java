/*
 * Matcher error kinds whose integer codes form two blocks: 20000 to 20003 for setting values, and
 * 20101 to 20107 for users, templates and identification state. getEnum and getValue convert
 * between constants and codes.
 */
package com.zaldedor.sdk.matcher;

public enum MatcherExceptionType {

	Undefined(20000),
	
	InvalidSecurityLevel(20001),
	
	InvalidTemplateReliability(20002),

    InvalidMatcherType(20003),
	
    InvalidNumUsers(20101),        
    
    InvalidNumResults(20102),

	InvalidTemplate(20103),
	
	InvalidUser(20104),
	
	IdentificationNotStarted(20105),
	
	IdentificationInProgress(20106),
	
	IdentificationFinished(20107);
	
	private MatcherExceptionType(int value){
		_value = value;
	}
	
	private int _value;
	
	/**
	 * Scans every constant for an equal code; a code in the gap from 20004 to 20100 returns null.
	 */
	public static MatcherExceptionType getEnum(int value){
	    
	        MatcherExceptionType[] array = MatcherExceptionType.values();
	        for(int i =0 ; i < array.length ; i++)
	        {
	            if(array[i]._value == value)
	            {
	                return array[i];
	            }
	        }
	        return null;
	 }
	
	public static int getValue(MatcherExceptionType value)
	{
		if(value == null)
			throw new NullPointerException();
		
		return value._value;
	}
	
}
