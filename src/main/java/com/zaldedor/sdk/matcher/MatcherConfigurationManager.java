/*
 * Holds matcher settings in a native object reached through ptr: a security level, a template
 * reliability, a matcher type, an elapsed-time limit and a linked license manager. Each setter
 * converts its enum to an integer code with that enum's getValue. Each getter maps the native code
 * back with getEnum. Matcher receives this object's handle through getPtr when it is built with a
 * configuration.
 */
package com.zaldedor.sdk.matcher;

public class MatcherConfigurationManager {
	
	static{
        System.loadLibrary("FPhi.Matcher");
      }
	
	private long ptr;
	
	/**
	 * Exposes the raw handle so Matcher can pass it to native code; the handle stays owned by this
	 * object and is destroyed in its finalize.
	 */
	public long getPtr(){
		return ptr;
	}
	
	public MatcherConfigurationManager(MatcherConfigurationManager manager) throws MatcherException{
		if(manager == null)throw new NullPointerException();
		
		ptr = nCreate2(manager.ptr);		
	}
	
	public MatcherConfigurationManager() {
		ptr = nCreate();
	}
	
	/**
	 * Creates the native object first and then applies the settings in a fixed order, always
	 * setting the type to Android. A null level, reliability or license throws
	 * NullPointerException from the matching setter after the native object already exists.
	 */
	public MatcherConfigurationManager(MatchingSecurityLevel securityLevel, TemplateReliability templateReliability, MatcherLicenseManager license) throws MatcherException{
		
		ptr = nCreate();
		setMatcherType(MatcherType.Android);
		setMatchingSecurityLevel(securityLevel);
		setTemplateReliability(templateReliability);		
		setMatcherLicenseManager(license);
	}
	
	/**
	 * Rejects null, then hands the license manager's native handle to this configuration.
	 */
	public void setMatcherLicenseManager(MatcherLicenseManager license){
		if(license == null)throw new NullPointerException();
		
		nSetMatcherLicenseManager(ptr,license.getPtr());
	}
	
	@Override
	protected void finalize() throws Throwable {
		nDestroy(ptr);
		super.finalize();
	}	
	
	/**
	 * Elapsed time is a plain int, and the Java side checks no unit or range;
	 * setElapsedTimeAllowed passes any value through.
	 */
	public int getElapsedTimeAllowed() throws MatcherException{
		return nGetElapsedTimeAllowed(ptr);
	}
	
	public MatchingSecurityLevel getMatcherSecurityLevel() throws MatcherException{
		return MatchingSecurityLevel.getEnum(nGetMatchingSecurityLevel(ptr));
	}
	
	/**
	 * MatcherType.getEnum returns null for a code outside 0 to 4, so an unknown native type reads
	 * back as null.
	 */
	public MatcherType getMatcherType() throws MatcherException{
		return MatcherType.getEnum(nGetMatcherType(ptr));
	}
	
	public TemplateReliability getTemplateReliability() throws MatcherException{		
		return TemplateReliability.getEnum(nGetTemplateReliability(ptr));
	}
	
	
	public void setElapsedTimeAllowed(int value) throws MatcherException{
		nSetElapsedTimeAllowed(ptr,value);
	}
	
	public void setMatcherType(MatcherType value) throws MatcherException{
		if(value == null)throw new NullPointerException();
		
		nSetMatcherType(ptr,MatcherType.getValue(value));
	}
	
	public void setMatchingSecurityLevel(MatchingSecurityLevel value) throws MatcherException{
		if(value == null)throw new NullPointerException();
		
		nSetMatchingSecurityLevel(ptr,MatchingSecurityLevel.getValue(value));
	}
	
	public void setTemplateReliability(TemplateReliability value) throws MatcherException{
		if(value == null)throw new NullPointerException();
	
		nSetTemplateReliability(ptr,TemplateReliability.getValue(value));
	}	
	
	private native long nCreate();
	private native long nCreate2(long ptr);
	private native void nDestroy(long ptr);
	
	private native int nGetElapsedTimeAllowed(long ptr);
	private native int nGetMatcherType(long ptr);
	private native int nGetMatchingSecurityLevel(long ptr);
	private native int nGetTemplateReliability(long ptr);
	private native void nSetElapsedTimeAllowed(long ptr,int value);
	private native void nSetMatcherType(long ptr,int value);
	private native void nSetMatchingSecurityLevel(long ptr,int value);
	private native void nSetMatcherLicenseManager(long ptr,long ptr2);
	private native void nSetTemplateReliability(long ptr,int value);
	
}
