/*
 * Holds a native configuration object through the long handle in ptr; every getter and setter
 * forwards to a native call, turning enums into ints and back. The parcel constructor builds a
 * fresh native object and replays seven ints through the setters, in the order writeToParcel
 * writes them. finalize releases the handle. Extractor's configuration constructor reads the
 * handle through getPtr.
 */
package com.zaldedor.sdk.extractor;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.imaging.Rectangle;

import java.util.List;

/**
 * Provides utilities for Configuration Biometric.
 */
public class ExtractorConfigurationManager implements Parcelable {
	
	//Load biometrics library
	static {
		System.loadLibrary("FPhi.Extractor");
	}
	
	/**
	 * Native handle that every n* call receives; it stays 0 until a constructor assigns it.
	 */
	private long ptr = 0;
	
	private native long nCreate();	
	private native long nCreate2(long configPtr);	
	private native void nDestroy(long ptr);
	
	private native int nGetImageQualityFilter(long ptr);
	private native int nGetLivenessDetectionPrecision(long ptr);
	private native int nGetMaximumDistanceBetweenEyesAllowed(long ptr);
	private native int nGetMinimumDistanceBetweenEyesAllowed(long ptr);
	private native int nGetMaximumThreads(long ptr);
	private native boolean nGetMultiFace(long ptr);
	private native int nGetPatternQualityFilter(long ptr);
	
	private native void nSetImageQualityFilter(long ptr, int value);
	private native void nSetLivenessDetectionPrecision(long ptr, int value);
	private native void nSetMaximumDistanceBetweenEyesAllowed(long ptr, int value);
	private native void nSetMinimumDistanceBetweenEyesAllowed(long ptr, int value);
	private native void nSetMaximumThreads(long ptr, int value);
	private native void nSetMultiFace(long ptr, boolean value);
	private native void nSetPatternQualityFilter(long ptr, int value);
	
	private static native Rectangle nGetBestResolution(Rectangle[] resolutions, Rectangle resolution, Rectangle eyeDistanceRange, float userWeight, int levelRatio, int minimumQuality);
	private static native ExtractorConfigurationManager nGetSuggestedExtractorConfigurationManager(int intent, int useCase);
	
	/**
	 * Default Constructor
	 */
	public ExtractorConfigurationManager() {
		ptr = nCreate();		
	}
	
	/**
	 * Copy Constructor
	 * @param vm Configuration to copy.
	 * @throws ExtractorException if the copy cannot be created.
	 */
	public ExtractorConfigurationManager(ExtractorConfigurationManager vm) throws ExtractorException {
		if( vm==null ) throw new NullPointerException();
		
		ptr = nCreate2(vm.ptr);
	}
	
	/**
	 * Adopts an existing native handle as is, with no copy, and finalize later passes this same
	 * handle to nDestroy.
	 */
	public ExtractorConfigurationManager(long configPtr) {
		ptr = configPtr;
	}	
	public long getPtr(){
		return ptr;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Runs when the garbage collector reclaims the object and hands the handle to nDestroy.
		nDestroy(ptr);
		super.finalize();		
	}

	public ImageQualityFilter getImageQualityFilter() throws ExtractorException {
		// The native int is matched against each constant's id; an id that no constant carries
		// yields null.
		return ImageQualityFilter.getEnum(nGetImageQualityFilter(ptr));
	}

	public LivenessDetectionPrecision getLivenessDetectionPrecision() throws ExtractorException {
		return LivenessDetectionPrecision.getEnum(nGetLivenessDetectionPrecision(ptr));
	}

	public int getMaximumDistanceBetweenEyesAllowed() throws ExtractorException {
		return nGetMaximumDistanceBetweenEyesAllowed(ptr);
	}

	public int getMinimumDistanceBetweenEyesAllowed() throws ExtractorException {
		return nGetMinimumDistanceBetweenEyesAllowed(ptr);
	}

	public int getMaximumThreads() throws ExtractorException {
		return nGetMaximumThreads(ptr);
	}
    
	public boolean getMultiFace() throws ExtractorException {
		return nGetMultiFace(ptr);
	}
        
    public PatternQualityFilter getPatternQualityFilter() {
  		return PatternQualityFilter.getEnum(nGetPatternQualityFilter(ptr));
  	}
    
	public void setImageQualityFilter(ImageQualityFilter value) throws ExtractorException {
		if( value == null ) throw new NullPointerException();
		nSetImageQualityFilter(ptr, ImageQualityFilter.getValue(value));
	}

	public void setLivenessDetectionPrecision(LivenessDetectionPrecision value) throws ExtractorException {
		if( value == null ) throw new NullPointerException();
		nSetLivenessDetectionPrecision(ptr, LivenessDetectionPrecision.getValue(value));
	}

	public void setMaximumDistanceBetweenEyesAllowed(int value) throws ExtractorException {
		nSetMaximumDistanceBetweenEyesAllowed(ptr, value);
	}

	public void setMinimumDistanceBetweenEyesAllowed(int value) throws ExtractorException {
		nSetMinimumDistanceBetweenEyesAllowed(ptr, value);
	}

	public void setMaximumThreads(int value) throws ExtractorException {
		nSetMaximumThreads(ptr, value);
	}
	
	public void setMultiFace(boolean value) throws ExtractorException {
		nSetMultiFace(ptr, value);
	}
        
    public void setPatternQualityFilter(PatternQualityFilter value) {
		if( value == null ) throw new NullPointerException();
		nSetPatternQualityFilter(ptr, PatternQualityFilter.getValue(value));
	}
        

	/**
	 * Copies the inputs into fresh rectangles before the static native call, so the caller's
	 * Rectangle objects are never passed down.
	 */
	public static Rectangle getBestResolution(List<Rectangle> resolutions, Rectangle resolution, Rectangle eyeDistanceRange, float userWeight, int levelRatio, int minimumQuality) {
		if( resolutions == null ) throw new NullPointerException();
		if( resolution == null ) throw new NullPointerException();
		if( eyeDistanceRange == null ) throw new NullPointerException();
				
		// An empty list gives an empty array; a null element stops the copy with
		// NullPointerException before any native call.
		Rectangle[] resolutionsArray = new Rectangle[resolutions.size()];
		for(int i=0;i< resolutions.size();i++){
			if(resolutions.get(i) == null) throw new NullPointerException();
			
			// Only width and height carry over and the origin is forced to (0,0), so Rectangle(10,
			// 20, 640, 480) arrives as (0, 0, 640, 480).
			resolutionsArray[i] = new Rectangle(0, 0, resolutions.get(i).width, resolutions.get(i).height);
		}
				
		return nGetBestResolution(resolutionsArray, new Rectangle(0, 0, resolution.width, resolution.height), 
				                   new Rectangle(0, 0, eyeDistanceRange.width, eyeDistanceRange.height), 
				                   userWeight, levelRatio, minimumQuality);
	}


	public static ExtractorConfigurationManager getSuggestedExtractorConfigurationManager(int intent, int useCase) throws ExtractorException {
		// The native side builds and returns the wrapper object itself.
		ExtractorConfigurationManager cfg = nGetSuggestedExtractorConfigurationManager(intent, useCase);

		return cfg;
	}

	
	@Override
    public int describeContents() {
		return 0;
	}
	
	/**
	 * Construct a ExtractorConfigurationManager object from a Parcel object
	 * @param source Parcel written by writeToParcel.
	 * @throws ExtractorException if a read value cannot be applied.
	 */
	public ExtractorConfigurationManager(Parcel source) throws ExtractorException {
		if (source==null) throw new NullPointerException();
		
		// A default native object is created first so the setters below have a handle to write
		// into.
		ptr = nCreate();	
		
		// The reads must keep writeToParcel's order: image filter, liveness precision, threads,
		// minimum eye distance, maximum eye distance, multi-face, pattern filter. Enums come back
		// by ordinal through values()[n], so an out-of-range int throws
		// ArrayIndexOutOfBoundsException.
		this.setImageQualityFilter(ImageQualityFilter.values()[source.readInt()]);
		this.setLivenessDetectionPrecision(LivenessDetectionPrecision.values()[source.readInt()]);
		this.setMaximumThreads(source.readInt());
		this.setMinimumDistanceBetweenEyesAllowed(source.readInt());
		this.setMaximumDistanceBetweenEyesAllowed(source.readInt());
		// Any nonzero int means true, which matches the 1 or 0 written for multi-face.
		this.setMultiFace(source.readInt()!=0);
		this.setPatternQualityFilter(PatternQualityFilter.values()[source.readInt()]);
	}
	
	/**
	 * CREATOR for ExtractorConfigurationManager object
	 */
	public static final Parcelable.Creator<ExtractorConfigurationManager> CREATOR = 
    		new Parcelable.Creator<ExtractorConfigurationManager>() {
			public ExtractorConfigurationManager createFromParcel(Parcel source) {
				try {
					// An ExtractorException from a setter is printed, and the creator then returns
					// null instead of an object.
					return new ExtractorConfigurationManager(source);
				} catch (ExtractorException e) {
					e.printStackTrace();
				}
				return null;				
			}
			
			public ExtractorConfigurationManager[] newArray(int size) {
				return new ExtractorConfigurationManager[size];
			}
		};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest==null) throw new NullPointerException();
		
		try {
			// Writes ordinal() rather than getValue(), because the parcel constructor reads back
			// through values()[ordinal].
			dest.writeInt(this.getImageQualityFilter().ordinal());
			dest.writeInt(this.getLivenessDetectionPrecision().ordinal());
			dest.writeInt(this.getMaximumThreads());
			dest.writeInt(this.getMinimumDistanceBetweenEyesAllowed());
			dest.writeInt(this.getMaximumDistanceBetweenEyesAllowed());
			// A boolean goes out as 1 or 0, because it is read back as an int.
			dest.writeInt(this.getMultiFace()?1:0);
			dest.writeInt(this.getPatternQualityFilter().ordinal());
		} catch (ExtractorException e) {
			e.printStackTrace();
		}
	}
}
