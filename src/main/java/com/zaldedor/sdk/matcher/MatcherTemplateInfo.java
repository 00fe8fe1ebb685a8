/*
 * Wraps native quality data about one template: a template score, an eyeglasses score, a liveness
 * tag and user tag bytes, each read and written through native calls on ptr.
 * Matcher.evaluateTemplate returns these objects, and finalize destroys the native object.
 */
package com.zaldedor.sdk.matcher;

public class MatcherTemplateInfo {
	
	static{
        System.loadLibrary("FPhi.Matcher");
      }
	
	private long ptr;
	
	public MatcherTemplateInfo(MatcherTemplateInfo info)  {
		if (info == null){throw new NullPointerException();}		
		
		this.ptr = nCreate2(info.ptr);		
	}
	
	public MatcherTemplateInfo() {
		this.ptr = nCreate();
	}
	
	/**
	 * Destroys the native object; an instance made from a raw handle destroys that handle too, so
	 * one handle should back only one instance.
	 */
	@Override
	protected void finalize() throws Throwable {
		nDestroy(ptr);
		super.finalize();
	}
	
	public float getTemplateScore(){
		return nGetTemplateScore(ptr);
	}
	
	public float getEyeGlassesScore(){
		return nGetEyeGlassesScore(ptr);
	}
	
	public int getLivenessTag(){
		return nGetLivenessTag(ptr);
	}
	
	public byte[] getUserTags(){
		return nGetUserTags(ptr);
	}
	
	/**
	 * Exposes the handle while ownership stays with this object.
	 */
	public long getPtr(){
		return ptr;
	}
	
	public void setTemplateScore(float value){
		nSetTemplateScore(ptr, value);
	}
	
	public void setEyeGlassesScore(float value){
		nSetEyeGlassesScore(ptr, value);
	}
	
	public void setLivenessTag(int value){
		nSetLivenessTag(ptr, value);
	}
	
	/**
	 * Passes the byte array straight to native code; the Java side neither copies it nor checks
	 * it.
	 */
	public void setUserTags(byte[] tags){
		nSetUserTags(ptr, tags);
	}
	
	public MatcherTemplateInfo(long ptr) {
		this.ptr = ptr;
	}
	
	private native long nCreate();
	private native long nCreate2(long ptr);
	
	private native void nDestroy(long ptr);
	
	private native float nGetTemplateScore(long ptr);
	private native float nGetEyeGlassesScore(long ptr);
	private native int nGetLivenessTag(long ptr);
	private native byte[] nGetUserTags(long ptr);
	private native void nSetTemplateScore(long ptr, float score);
	private native void nSetEyeGlassesScore(long ptr, float score);
	private native void nSetLivenessTag(long ptr, int livenessTag);
	private native void nSetUserTags(long ptr, byte[] userTags);
}
