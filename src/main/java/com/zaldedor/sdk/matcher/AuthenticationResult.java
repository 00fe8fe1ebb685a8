/*
 * Wraps a native authentication outcome held by the handle in ptr. It exposes the similarity
 * score, the positive-match flag, a retrained user blob and a timestamp-validity flag, each read
 * through a native call on ptr. Matcher's authenticate methods return these objects, and finalize
 * releases the native object.
 */
package com.zaldedor.sdk.matcher;

public class AuthenticationResult {
	
	static{
        System.loadLibrary("FPhi.Matcher");
      }
	
	private long ptr;
	
	public AuthenticationResult(AuthenticationResult result) throws MatcherException {
		if (result == null){throw new NullPointerException();}		
		
		this.ptr = nCreate2(result.ptr);
		
	}
	
	public AuthenticationResult(boolean isPositiveMatch, double score) {
		this.ptr = nCreate3(isPositiveMatch, score);
	}
	
	public AuthenticationResult() {
	
		this.ptr = nCreate();
	}
	
	/**
	 * Destroys the native object before running the superclass finalizer; an instance built from a
	 * raw handle destroys that handle here too, so one handle should back only one instance.
	 */
	@Override
	protected void finalize() throws Throwable {
		nDestroy(ptr);
		super.finalize();
	}
	
	public double getSimilarity(){
		return nGetSimilarity(ptr);
	}
	
	public boolean getIsPositiveMatch(){
		return nGetIsPositiveMatch(ptr);
	}
	
	public byte[] getRetrainedUser(){
		return nGetRetrainedUser(ptr);
	}
	
	public boolean getValidTimeStamp(){
		return nGetValidTimeStamp(ptr);
	}
	
	/**
	 * Adopts the given native handle as is; finalize will later destroy it.
	 */
	public AuthenticationResult(long ptr) {
		this.ptr = ptr;
	}
	
	private native long nCreate();
	private native long nCreate2(long ptr);
	private native long nCreate3(boolean isPositiveMatch, double score);
	
	private native void nDestroy(long ptr);
	
	private native double nGetSimilarity(long ptr);
	private native boolean nGetIsPositiveMatch(long ptr);
	private native byte[] nGetRetrainedUser(long ptr);
	private native boolean nGetValidTimeStamp(long ptr);
	
}
