/*
 * Names head movements by the native codes 0 to 4, None plus four moves from the center; getEnum
 * looks a code up and getValue returns a constant's code.
 */
package com.zaldedor.sdk.extractor;

public enum LivenessHeadMovement
{
	None(0), 
	CenterLeft(1), 
	CenterRight(2), 
	CenterUp(3), 
	CenterDown(4);

	LivenessHeadMovement(int value)
	{
		_value = value;
	}

	public static LivenessHeadMovement getEnum(int i)
	{
		final LivenessHeadMovement values[] = values();
		for(int x = 0; x < values.length; x++) 
			if(values[x]._value == i) 
				return values[x];

		// Any code below 0 or above 4 gives null.
		return null;
	}

	static public int getValue(LivenessHeadMovement value)
	{
		if(value == null) throw new java.lang.NullPointerException();
		else return value._value;
	}

	private int _value;
}
