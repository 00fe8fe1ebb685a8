/*
 * Enumerates license failure kinds, each bound to an integer code that getEnum maps back to a
 * constant and getValue returns. The codes run from 0 to 34 with no constant for 16, so a code
 * cannot be used as an index and lookups compare stored codes instead of ordinal().
 */
package com.zaldedor.sdk.licensing;

public enum LicenseExceptionType {
	
	Undefined(0),
	
	InvalidLicenseFile(1),
	
	InvalidDate(2),
 
	InvalidKey(3),
 
	FeatureNotFound(4),
 
	InvalidHostId(5), 
 
	TooEarlyDate(6),
 
	TooLateDate(7),
 
	BadVersion(8),
 
	UnexpectedNetworkError(9),
 
	NoNetworkHost(10),
 
	NetworkDeny(11),

	NotEnoughLicenses(12),
 
	BadSystemClock(13),

    VirtualDeny(14),
 
	NoNetworkFeature(15),
 
	/**
	 * Code 17 follows 15 directly, so from here on ordinal and code differ by one: this constant
	 * has ordinal 16 but code 17.
	 */
	HeartbeatLostLicense(17), 
 
	SingleLock(18),
 
	ServerAuthenticationError(19),
 
	NetworkSendError(20),
 
	NetworkReceiveError(21),
 
	HALLicenseError(22),
 
	NotLocalFeature(23),
 
	HostIdNotAvailable(24),

    FeatureAlreadyCheckout(25),

    InvalidProductType(26),
 
    InternalError(27),

    FileAccessError(28),
 
    NoMemoryError(29),

    InterprocessingError(30),

    InternalServiceError(31),

    InvalidParameterError(32),

    ReentrantAPIError(33),

    LibraryAccessError(34);

	private LicenseExceptionType(int value){
		_value = value;
	}
	
	private int _value;
	
	/**
	 * Returns null for any code with no constant, including 16 and any negative value.
	 */
	public static LicenseExceptionType getEnum(int value){
	    
	        LicenseExceptionType[] array = LicenseExceptionType.values();
	        for(int i =0 ; i < array.length ; i++)
	        {
	            if(array[i]._value == value)
	            {
	                return array[i];
	            }
	        }
	        return null;
	 }
	
	public static int getValue(LicenseExceptionType value)
	{
		if(value == null)
			throw new NullPointerException();
		
		return value._value;
	}
}
