/*
 * Checked exception that turns a numeric license error code into a LicenseExceptionType via
 * getEnum.
 */
package com.zaldedor.sdk.licensing;

public class LicenseActivationException extends Exception {
	
public LicenseActivationException(int value)
	{						
		// A code matching no constant, such as 16, leaves the type null.
		_exceptionType = LicenseExceptionType.getEnum(value) ;		
	}
	
	public LicenseExceptionType getExceptionType() {
		return _exceptionType;
	}
	
	private LicenseExceptionType _exceptionType;
}
