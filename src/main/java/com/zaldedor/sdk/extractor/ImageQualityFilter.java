package com.zaldedor.sdk.extractor;

/**
 * It indicates the sensitivity level for the image quality filter.
 */
public enum ImageQualityFilter {
	/**
	 * Deactivate quality filter
	 */
	Off(0),

	/**
	 * Minimum level of quality filtering
	 */
	Low(1),

	/**
	 * Medium level of quality filtering
	 */
	Medium(2),

	/**
	 * Optimal level of quality filtering
	 */
	High(3);

	/**
	 * For this enum the codes 0 to 3 match the ordinals, which keeps parcel storage by ordinal and
	 * the native codes in step.
	 */
	private int _value;

	private ImageQualityFilter(int value) {
		_value = value;
	}

	/**
	 * Returns the associated id-constant with the enumerated.
	 * 
	 * @param type Desired enumerated type.
	 * @return The associated id-constant with the enumerated.
	 */
	public static int getValue(ImageQualityFilter type) {
		if( type == null ) throw new NullPointerException();
		
		return type._value;
	}

	/**
	 * Returns the associated enumerated id constant.
	 * 
	 * @return The associated enumerated id constant.
	 */
	public static ImageQualityFilter getEnum(int value) {
		// Any code outside 0 to 3 returns null, so getImageQualityFilter can return null.
		ImageQualityFilter[] enums = ImageQualityFilter.values();
		for (int i = 0; i< enums.length; i++){
			if (enums[i]._value == value){
				return enums[i];
			}
		}
		return null;
	}
}
