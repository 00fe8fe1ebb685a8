/*
 * Wraps a native per-user comparison outcome, holding an id, a similarity score and a match flag
 * behind the handle in ptr. Matcher.getIdentificationResult returns arrays of these, and finalize
 * releases each native object.
 */
package com.zaldedor.sdk.matcher;

public class ComparisonResult {
	
	static{
        System.loadLibrary("FPhi.Matcher");
      }
	
	private long ptr;
	
	public ComparisonResult(ComparisonResult result) throws MatcherException {
		if (result == null){throw new NullPointerException();}		
		
		this.ptr = nCreate2(result.ptr);
	}
	
	/**
	 * Rejects a null id before native code sees it; the score and match flag go through unchecked.
	 */
	public ComparisonResult(String id, boolean isPositiveMatch, double score) throws MatcherException {
		if (id == null){throw new NullPointerException();}		
		
		this.ptr = nCreate3(id, isPositiveMatch, score);
	}
	
	public ComparisonResult() {
		this.ptr = nCreate();
	}
	
	@Override
	protected void finalize() throws Throwable {
		nDestroy(ptr);
		super.finalize();
	}
	
	public String getId(){
		return nGetId(ptr);
	}
	
	public double getSimilarity(){
		return nGetSimilarity(ptr);
	}
	
	public boolean getIsPositiveMatch(){
		return nGetIsPositiveMatch(ptr);
	}
	
	/**
	 * Adopts a native handle without copying; the instance then owns it and destroys it in
	 * finalize.
	 */
	public ComparisonResult(long ptr) {
		this.ptr = ptr;
	}
	
	private native long nCreate();
	private native long nCreate2(long ptr);
	private native long nCreate3(String id, boolean isPositiveMatch, double score);
	
	private native void nDestroy(long ptr);
	
	private native String nGetId(long ptr);
	private native double nGetSimilarity(long ptr);
	private native boolean nGetIsPositiveMatch(long ptr);
}
