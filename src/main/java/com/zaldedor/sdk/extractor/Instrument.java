/*
 * Static bridge to native instrumentation that returns recorded times and values as string-keyed
 * maps and sets a named value, all through native methods available once the static block loads
 * the library.
 */
package com.zaldedor.sdk.extractor;

import java.util.HashMap;

public class Instrument
{

	public static HashMap<String, Double> getTimes()
	{
		return nGetTimes();
	}

	public static HashMap<String, Double> getValues()
	{
		return nGetValues();
	}

	public static void setValue(String key, double initialValue)
	{
		nSetValue(key, initialValue);
	}

	private static native void nSetValue(String key, double initialValue);

	private static native HashMap<String, Double> nGetValues();

	private static native HashMap<String, Double> nGetTimes();

	static
	{
		System.loadLibrary("FPhi.Extractor");
	}

	private long ptr = 0;
}
