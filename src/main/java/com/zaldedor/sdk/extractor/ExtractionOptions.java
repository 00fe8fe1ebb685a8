package com.zaldedor.sdk.extractor;

import com.zaldedor.sdk.imaging.Rectangle;

/**
 * The Extraction options
 */
public class ExtractionOptions {
    static {
        // The native library must be loaded before any native method of this class runs, so it is
        // loaded once when the class is initialised.
        System.loadLibrary("FPhi.Extractor");
    }

    /**
     * The pointer to the native C++ Object
     */
    private long ptr;

    /**
     * Creates an instance of ExtractionOptions.
     */
    public ExtractionOptions ()
    {
        this.ptr = nCreate();
    }

    /**
     * Creates an instance of ExtractionOptions.
     * @param ptr The native object pointer
     */
    public ExtractionOptions(long ptr)
    {
        // This instance wraps an existing native object and will destroy it in finalize, so the
        // same pointer must not also be owned by another wrapper.
        this.ptr=ptr;
    }

    /**
     * Creates an instance of ExtractionOptions.
     * @param input The ExtractionOptions object to copy
     */
    public ExtractionOptions(ExtractionOptions input)
    {
        if(input==null) throw new NullPointerException();
        // The copy gets its own native object built from the source, so each wrapper destroys only
        // its own pointer.
        this.ptr = nCreate2(input.ptr);
    }

    // Destructor
    @Override
    protected void finalize() throws Throwable {
        // Releases the native object when the wrapper is collected; after this the pointer must
        // not be used again.
        nDestroy(this.ptr);
        super.finalize();
    }
    // Get properties
    /**
     * Gets ExtractionMode enum value
     */
    public ExtractionMode getExtractionMode() {
        // Returns null if the native side reports a value that matches no ExtractionMode constant.
        return ExtractionMode.getEnum(this.nGetExtractionMode (this.ptr));
    }

    /**
     * Gets LivenessDetectionPrecision enum value
     */
    public LivenessDetectionPrecision getLivenessDetectionPrecision() throws ExtractorException {
        return LivenessDetectionPrecision.getEnum(this.nGetLivenessDetectionPrecision(this.ptr));
    }

    /**
     * Gets liveness tag value
     */
    public int getLivenessTag() {
        return this.nGetLivenessTag(this.ptr);
    }

    /**
     * Gets Native extractor Ptr
     */
    public long getPtr() {
        // Exposes the raw native pointer; it stays valid only while this wrapper is reachable,
        // since finalize destroys it.
        return this.ptr;
    }

    /**
     * Gets ROI value to detect the face
     */
    public Rectangle getROI() {
        return this.nGetROI(this.ptr);
    }

    /**
     * Gets If true, raw templates are compressed
     */
    public boolean getRawTemplatesCompressed() {
        return this.nGetRawTemplatesCompressed(this.ptr);
    }

    /**
     * Gets raw templates value
     */
    public int getRawTemplates() {
        return this.nGetRawTemplates(this.ptr);
    }

    /**
     * Gets If true, smart min iod should be used
     */
    public boolean getSmartMinIOD() {
        return this.nGetSmartMinIOD(this.ptr);
    }

    /**
     * Gets If true, automatically recalculate Set ROI
     */
    public boolean getSmartROI() {
        return this.nGetSmartROI(this.ptr);
    }

    /**
     * Gets user tags in template
     */
    public byte[] getUserTags() {
        return this.nGetUserTags(this.ptr);
    }

    //Set properties
    /**
     * Sets ExtractionMode enum value
     */
    public void setExtractionMode(ExtractionMode mode){
        if(mode==null)
            throw new NullPointerException();
        // The enum is passed to native code by its integer value, so None, Register and
        // Authenticate map to 0, 1 and 2.
        this.nSetExtractionMode(this.ptr,ExtractionMode.getValue(mode));
    }

    /**
     * Sets LivenessDetectionPrecision enum value
     */
    public void setLivenessDetectionPrecision(LivenessDetectionPrecision value) throws ExtractorException {
        if(value==null)
            throw new NullPointerException();
        this.nSetLivenessDetectionPrecision(this.ptr, LivenessDetectionPrecision.getValue(value));
    }

    /**
     * Sets liveness tag value
     */
    public void setLivenessTag(int value){
        this.nSetLivenessTag(ptr, value);
    }
    /**
     * Sets ROI value to detect the face
     */
    void setROI(Rectangle value) {
        // Package-private, so only classes in this package can set the region of interest; null is
        // refused before reaching native code.
        if(value==null)
            throw new NullPointerException();
        this.nSetROI(ptr,value);
    }

    /**
     * Sets if true, raw templates are compressed
     */
    public void setRawTemplatesCompressed(boolean value) {
        this.nSetRawTemplatesCompressed(ptr, value);
    }

    /**
     * Sets raw templates value
     */
    public void setRawTemplates(int value) {
        this.nSetRawTemplates(ptr, value);
    }
    /**
     * Sets if true, smart min iod should be used
     */
    public void setSmartMinIOD(boolean value) {
        this.nSetSmartMinIOD(ptr, value);
    }

    /**
     * Sets if true, automatically recalculate Set ROI
     */
    public void setSmartROI(boolean value) {
        this.nSetSmartROI(ptr, value);
    }

    /**
     * Sets user tags in template
     */
    public void setUserTags(byte[] value) {
        this.nSetUserTags(ptr, value);
    }

//Native Get properties
    private native long nCreate();
    private native long nCreate2(long options);
    private native void nDestroy(long pointer);
    private native int nGetExtractionMode(long pointer);
    private native int nGetLivenessDetectionPrecision(long pointer);
    private native int nGetLivenessTag(long pointer);
    private native Rectangle nGetROI(long pointer);
    private native int nGetRawTemplates(long pointer);
    private native boolean nGetRawTemplatesCompressed(long pointer);
    private native boolean nGetSmartMinIOD(long pointer);
    private native boolean nGetSmartROI(long pointer);
    private native byte[] nGetUserTags(long pointer);

    //Native Set properties
    private native void nSetExtractionMode(long pointer, int value);
    private native void nSetLivenessDetectionPrecision(long pointer, int value);
    private native void nSetLivenessTag(long pointer, int value);
    private native void nSetROI(long pointer, Rectangle value);
    private native void nSetRawTemplates(long pointer, int value);
    private native void nSetRawTemplatesCompressed(long pointer, boolean value);
    private native void nSetSmartMinIOD(long pointer, boolean value);
    private native void nSetSmartROI(long pointer, boolean value);
    private native void nSetUserTags(long pointer, byte[] value);
}
