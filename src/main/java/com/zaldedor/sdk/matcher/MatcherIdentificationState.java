/*
 * Names the three identification stages that Matcher.getMatcherIdentificationState reports,
 * mapping codes 0, 1 and 2 to constants.
 */
package com.zaldedor.sdk.matcher;

public enum MatcherIdentificationState {
	NotStarted(0),
	InProgress(1),
	Finished(2);
	
	private int _value;
	
	private MatcherIdentificationState(int value){
		_value = value;
	}
	
	/**
	 * Returns null for a native code other than 0, 1 or 2, so a switch on the result must handle
	 * null.
	 */
	public static MatcherIdentificationState getEnum(int value){
   
		MatcherIdentificationState[] array = MatcherIdentificationState.values();
   for(int i=0 ; i < array.length ; i++)
   {
       if(array[i]._value == value)
       {
           return array[i];
       }
   }
   
    return null;
   }

	public static int getValue(MatcherIdentificationState matcherIdentificationState)
	{
		if(matcherIdentificationState == null)
		{
			throw new NullPointerException();
		}
		
		return matcherIdentificationState._value;
	}
}
