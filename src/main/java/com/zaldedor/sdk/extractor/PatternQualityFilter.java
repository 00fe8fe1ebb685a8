/*
 * Quality filter levels Off, Low, Medium and High mapped to native codes 0 to 3; getEnum turns a
 * code into a constant, or null if none matches, and getValue reverses it.
 */
package com.zaldedor.sdk.extractor;

public enum PatternQualityFilter
{
	Off(0), 
	Low(1), 
	Medium(2), 
	High(3);

	PatternQualityFilter(int value)
	{
		_value = value;
	}

	public static PatternQualityFilter getEnum(int i)
	{
		final PatternQualityFilter values[] = values();
		for(int x = 0; x < values.length; x++) 
			if(values[x]._value == i) 
				return values[x];

		return null;
	}

	static public int getValue(PatternQualityFilter value)
	{
		if(value == null) throw new java.lang.NullPointerException();
		else return value._value;
	}

	private int _value;
}
