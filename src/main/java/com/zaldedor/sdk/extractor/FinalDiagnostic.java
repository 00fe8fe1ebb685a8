package com.zaldedor.sdk.extractor;

/**
 * Each value carries its own numeric code, which here happens to equal its ordinal (0, 1, 2).
 */
public enum FinalDiagnostic {
	/// <summary>
	/// There are not enough valid samples to create a verification pattern or template.
	/// </summary>
	InsufficientValidSamples(0),
	
	/// <summary>
	/// It is currently performing a liveness check and it is not over.
	/// </summary>
	TemplateCreationInProgress(1),

	/// <summary>
	/// There are enough valid samples to create a verification pattern or template.
	/// </summary>
	TemplateCreated(2);

	private int _value;

	private FinalDiagnostic(int value) {
		_value = value;
	}

	/**
	 * Returns the associated id-constant with the enumerated.
	 * 
	 * @param type Desired enumerated type.
	 * @return The associated id-constant with the enumerated.
	 */
	public static int getValue(FinalDiagnostic type) {
		if( type == null ) throw new NullPointerException();
		
		return type._value;
	}

	/**
	 * Returns the associated enumerated id constant.
	 * 
	 * @return The associated enumerated id constant.
	 */
	public static FinalDiagnostic getEnum(int value) {
		// An unknown code returns null, so callers must check for null.
		FinalDiagnostic[] enums = FinalDiagnostic.values();
		for (int i = 0; i< enums.length; i++){
			if (enums[i]._value == value){
				return enums[i];
			}
		}
		return null;
	}
}
