/*
 * Wraps a native image object held as a handle in ptr, and every accessor passes that handle to a
 * native method of the library loaded in the static block. An image is created empty and filled
 * through initialize, duplicated from another Image through native code, or adopted from an
 * existing handle. rotateClockwise returns the Image object that native code builds.
 */
package com.zaldedor.sdk.imaging;

public class Image {
	
	static{
        // Runs once when the class is first used, so the native methods below resolve before any
        // constructor calls them.
        System.loadLibrary("FPhi.Extractor");
      }
	
	private long ptr = 0;
	
	public long getPtr(){
		return ptr;
	}
	
	public Image(){		
		ptr = nCreate();				
	}
	
	public Image(Image image) {
		if(image == null)
			throw new NullPointerException();
	
		ptr = nCreate2(image.ptr);
	}
	
	/**
	 * Creates an empty native image first so that nInitialize has a handle to fill; width, height
	 * and the format code from ImageFormat.getValue pass through unchecked.
	 */
	public Image(byte[] data, int width, int height, ImageFormat format) {
		if(data == null)
			throw new NullPointerException();
		
		if(format == null)
			throw new NullPointerException();

		ptr = nCreate();
		nInitialize(ptr,data,width,height, ImageFormat.getValue(format));
	}	
	
	public int getHeight() {
		return nGetHeight(ptr);
	}
	
	public int getWidth() {
		return nGetWidth(ptr);
	}
	
	/**
	 * Refills the existing native object; ptr itself is not reassigned.
	 */
	public void initialize(byte[] data, int width, int height, ImageFormat format) {
		if(data == null)
			throw new NullPointerException();
		
		if(format == null)
			throw new NullPointerException();
		
		nInitialize(ptr,data,width,height, ImageFormat.getValue(format));
	}
	
	public Image rotateClockwise(int angle){
		return nRotateClockwise(ptr,angle);
	}
	
	/**
	 * Adopts an existing native handle as is, with no create or copy call.
	 */
	public Image(long ptr){
		this.ptr = ptr;
	}
	
	private native long nCreate();
	private native long nCreate2(long image);

	private native void nDestroy(long ptr);
	private native Image nRotateClockwise(long ptr, int angle);
	private native void nInitialize(long ptr, byte[] data, int width, int height, int format);
	private native int nGetHeight(long ptr);
	private native int nGetWidth(long ptr);
	
	
}
