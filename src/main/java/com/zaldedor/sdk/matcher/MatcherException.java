/*
 * Checked exception for matcher failures, holding a MatcherExceptionType built from a native code
 * or given directly.
 */
package com.zaldedor.sdk.matcher;

public class MatcherException extends Exception {	
	
	public MatcherException(int value)
	{						
		// A code with no constant, such as 20004, leaves exceptionType null.
		exceptionType = MatcherExceptionType.getEnum(value) ;		
	}
	
	public MatcherException(MatcherExceptionType exception)
	{						
		exceptionType = exception;		
	}
	
	public MatcherExceptionType getExceptionType() {
		return exceptionType;
	}
	
	private MatcherExceptionType exceptionType;
}
