/*
 * Maps four liveness precision levels to the integer codes 0 to 3 used by native code; getEnum
 * finds a constant by its code and getValue gives a constant's code.
 */
package com.zaldedor.sdk.extractor;

public enum LivenessDetectionPrecision
{
	Off(0), 
	Low(1), 
	Medium(2), 
	High(3);

	LivenessDetectionPrecision(int value)
	{
		_value = value;
	}

	public static LivenessDetectionPrecision getEnum(int i)
	{
		final LivenessDetectionPrecision values[] = values();
		for(int x = 0; x < values.length; x++) 
			if(values[x]._value == i) 
				return values[x];

		// A code with no matching constant, such as 7, yields null rather than an exception.
		return null;
	}

	static public int getValue(LivenessDetectionPrecision value)
	{
		if(value == null) throw new java.lang.NullPointerException();
		else return value._value;
	}

	private int _value;
}
