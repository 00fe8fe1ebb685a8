/*
 * Lists liveness outcomes by the integer codes 0 to 23 used by native code: NotRated, photo or
 * liveness detected, and the many Unsuccess reasons. getEnum turns a code into a constant by
 * linear search, and getValue turns a constant back into its code.
 */
package com.zaldedor.sdk.extractor;

public enum LivenessDiagnostic
{
	NotRated(0), 
	PhotoDetected(1), 
	LivenessDetected(2), 
	Unsuccess(3), 
	UnsuccessLowPerformance(4), 
	UnsuccessGlasses(5), 
	UnsuccessLight(6), 
	UnsuccessNoMovement(7), 
	UnsuccessWrongDirection(8), 
	UnsuccessTooFar(9), 
	UnsuccessPlayback(10), 
	UnsuccessDetectionRateFail(11), 
	UnsuccessProximityFail(12), 
	UnsuccessLandmarkDetectionFail(13), 
	UnsuccessDuplicatedFrames(14), 
	UnsuccessContinuityFail(15),
	UnsuccessOPFail(16),
	UnsuccessOPDubious(17),
	UnsuccessOPSpoofing(18),
	UnsuccessTemplateFail(19),
	UnsuccessInsufficientDetections(20),
	UnsuccessNoEyeMovementDetected(21),
	UnsuccessMovementDerivative(22),
	UnsuccessMovementBoudnaries(23);

	LivenessDiagnostic(int value)
	{
		_value = value;
	}

	public static LivenessDiagnostic getEnum(int i)
	{
		final LivenessDiagnostic values[] = values();
		// Scans all 24 constants in order, so a code of 11 returns UnsuccessDetectionRateFail.
		for(int x = 0; x < values.length; x++) 
			if(values[x]._value == i) 
				return values[x];

		// Codes outside 0 to 23 return null instead of throwing, so callers must check the result.
		return null;
	}

	static public int getValue(LivenessDiagnostic value)
	{
		// A null constant is rejected with NullPointerException instead of being given a code.
		if(value == null) throw new java.lang.NullPointerException();
		return value._value;
	}

	private int _value;
}
