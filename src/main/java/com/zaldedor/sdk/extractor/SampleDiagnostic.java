/*
 * Sample check outcomes as native codes 0 to 10, from Ok through face and eye failures, distance,
 * angle and quality problems to NotRated; getEnum maps a code to a constant and getValue maps it
 * back.
 */
package com.zaldedor.sdk.extractor;

public enum SampleDiagnostic
{
	Ok(0), 
	FaceNotFound(1), 
	RightEyeNotFound(2), 
	LeftEyeNotFound(3), 
	EyesNotFound(4), 
	FaceTooFar(5), 
	FaceTooClose(6), 
	TooCloseToWindowSide(7), 
	AngleExceeded(8), 
	QualityCheckFailed(9), 
	NotRated(10);

	SampleDiagnostic(int value)
	{
		_value = value;
	}

	public static SampleDiagnostic getEnum(int i)
	{
		final SampleDiagnostic values[] = values();
		for(int x = 0; x < values.length; x++) 
			if(values[x]._value == i) 
				return values[x];

		// Unknown codes, for example 11, return null.
		return null;
	}

	static public int getValue(SampleDiagnostic value)
	{
		if(value == null) throw new java.lang.NullPointerException();
		else return value._value;
	}

	private int _value;
}
