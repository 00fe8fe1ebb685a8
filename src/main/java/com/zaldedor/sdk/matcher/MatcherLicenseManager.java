/*
 * Manages license data in a native object through the handle in ptr, passing an Android Context to
 * the license calls. License data is applied with setLicenseData, either by the two-argument
 * constructor or later. generateLicenseRequest produces a request string from a throwaway
 * instance. The getters read the package name, the start and expiration dates and the licensee
 * from native state, and MatcherConfigurationManager links the license by reading getPtr.
 */
package com.zaldedor.sdk.matcher;

import com.zaldedor.sdk.licensing.LicenseActivationException;

public class MatcherLicenseManager {

	static{
        System.loadLibrary("FPhi.Matcher");
      }
	
	private long ptr = 0;
	
	public long getPtr(){
		return ptr;
	}
	
	/**
	 * Creates the native object before applying data because setLicenseData needs a valid ptr;
	 * this constructor does not keep the int status that setLicenseData returns, so call
	 * setLicenseData directly to see it.
	 */
	public MatcherLicenseManager(String data, android.content.Context context) throws LicenseActivationException{					
		if( data == null ) throw new NullPointerException();
		if( context == null ) throw new NullPointerException();
		
		ptr = nCreate();		
		setLicenseData(data, context);
	}

	public MatcherLicenseManager(MatcherLicenseManager manager){
		if(manager == null)
			throw new NullPointerException();
		
		ptr = nCreate2(manager.ptr);		
	}	
	
	public MatcherLicenseManager()  {				
		ptr = nCreate();
	}	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		nDestroy(ptr);
	}	
	
	/**
	 * Builds a temporary manager with no license data only to reach the native request call; that
	 * instance is left to finalize for release.
	 */
	public static String generateLicenseRequest(android.content.Context context) throws LicenseActivationException{
		if(context == null) throw new NullPointerException();
		
		MatcherLicenseManager tempManager = new MatcherLicenseManager();
		
		return tempManager.getLicenseRequest(context);
	}
	
	/**
	 * Returns the native status code as a plain int, not converted to any exception type.
	 */
	public int setLicenseData(String data, android.content.Context context){
		if( data == null ) throw new NullPointerException();
		if( context == null ) throw new NullPointerException();
		
		return nSetLicenseData(ptr, data, context);		
	}
	
	public String getLicenseRequest(android.content.Context context) throws LicenseActivationException{
		if(context == null) throw new NullPointerException();
		
		return nGenerateLicenseRequest(ptr,context);
	}
	
	public String getPackageName(){
		return nGetPackageName(ptr);
	}
	
	public String getStartDate(){
		return nGetStartDate(ptr);
	}
	
	public String getExpirationDate(){
		return nGetExpirationDate(ptr);
	}
	
	public String getLicensee(){
		return nGetLicensee(ptr);
	}
	
	private native long nCreate();
	private native long nCreate2(long ptr);
	private native void nDestroy(long ptr);

	private native String nGenerateLicenseRequest(long ptr,android.content.Context context);
	private native String nGetExpirationDate(long ptr);
	private native String nGetLicensee(long ptr);
	private native String nGetPackageName(long ptr);	
	private native String nGetStartDate(long ptr);	
	private native int nSetLicenseData(long ptr, String data, android.content.Context context);
}
