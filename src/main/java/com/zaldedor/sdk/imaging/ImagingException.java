/*
 * Checked exception carrying an ImagingExceptionType, built either from a native error code or
 * directly from a constant.
 */
package com.zaldedor.sdk.imaging;

public class ImagingException extends Exception {	
	
	public ImagingException(int value)
	{						
		// An unknown code leaves exceptionType null, since getEnum returns null on no match.
		exceptionType = ImagingExceptionType.getEnum(value) ;		
	}
	
	public ImagingException(ImagingExceptionType exception)
	{						
		exceptionType = exception;		
	}
	
	public ImagingExceptionType getExceptionType() {
		return exceptionType;
	}
	
	private ImagingExceptionType exceptionType;
}
