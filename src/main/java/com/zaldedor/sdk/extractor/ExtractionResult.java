/*
 * Wraps a native extraction result, reached through a long pointer, and exposes its fields as Java
 * getters and setters that each forward the pointer to a matching native method. Along the way it
 * converts between the SDK's Rectangle and Point types and Android's Rect and Point, and between
 * enums and integers. It is also Parcelable: writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor creates a fresh native object and reads them back in that same order,
 * so both sides must change together. The native object is released when the wrapper is finalized.
 */
package com.zaldedor.sdk.extractor;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.imaging.Rectangle;

/**
 * The Extraction result
 */
public class ExtractionResult implements Parcelable {
    static {
        // Runs once when the class is initialized, before any constructor or native method here
        // can be called, so the native methods are bound by the time they are used.
        System.loadLibrary("FPhi.Extractor");
    }

    /**
     * The pointer to the native C++ Object
     */
    private long ptr;

    /**
     * Creates an instance of ExtractionResult.
     * @param ptr The native object pointer
     */

    public ExtractionResult(long ptr)
    {
        // Adopts an existing native object without creating one; since finalize passes ptr to
        // nDestroy, the wrapped object is destroyed when this wrapper is collected.
        this.ptr=ptr;
    }

    /**
     * Creates an instance of ExtractionResult.
     */

    public ExtractionResult ()
    {
        // Allocates a new native result; its fields hold whatever the native side starts them with
        // until the setters are called.
        this.ptr = nCreate();
    }

    /**
     * Creates an instance of ExtractionResult.
     * @param parcel Parcelled ExtractionResult
     */

    public ExtractionResult (Parcel parcel) throws ExtractorException {
        if(parcel==null){
            throw new NullPointerException();
        }
        // The native object is created first because every setter below writes through ptr.
        this.ptr = nCreate();
        // Optional values are preceded by a presence int: nonzero means the coordinates follow,
        // zero means they were absent and the field is left unset. The face is read as left, top,
        // right, bottom to match writeToParcel; for example 10, 20, 110, 220 becomes a Rect that
        // setFace stores as a Rectangle at 10, 20 with width 100 and height 200.
        if (parcel.readInt() != 0) {
            this.setFace(new Rect(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()));
        }
        // Booleans travel as ints, and only exactly 1 reads as true.
        this.setFaceAvailable(parcel.readInt()==1);
        // Enums travel as ordinals, so reordering the constants of FinalDiagnostic,
        // SampleDiagnostic or LivenessDiagnostic changes how parcels written earlier decode.
        this.setFinalDiagnostic(readEnum(parcel, FinalDiagnostic.values()));
        if (parcel.readInt() != 0) {
            this.setLeftEye(new Point(parcel.readInt(), parcel.readInt()));
        }
        this.setLeftEyeAvailable(parcel.readInt()==1);
        if (parcel.readInt() != 0) {
            this.setRightEye(new Point(parcel.readInt(), parcel.readInt()));
        }
        this.setRightEyeAvailable(parcel.readInt()==1);
        this.setSampleDiagnostic(readEnum(parcel, SampleDiagnostic.values()));
        this.setValidPatterns(parcel.readInt());
        // The template block exists only when the final diagnostic is TemplateCreated, mirroring
        // the same test in writeToParcel. The final diagnostic therefore has to be set before this
        // check, or every later field would be read from the wrong position.
        if (this.getFinalDiagnostic() == FinalDiagnostic.TemplateCreated) {
            int templateLength = parcel.readInt();
            // A length of zero or less means no template and stores null; a positive one is
            // checked against the remaining data before the array is allocated.
            if(templateLength>0) {
                checkLength(parcel, templateLength);
                byte[] template = new byte[templateLength];
                parcel.readByteArray(template);
                this.setTemplate(template);
            }
            else
            {
                this.setTemplate(null);
            }
        }
        this.setLivenessDiagnostic(readEnum(parcel, LivenessDiagnostic.values()));
        // The two floats are loaded into a fresh TemplateInfo, eye glasses score first, matching
        // the write order.
        TemplateInfo templateInfo = new TemplateInfo ();
        templateInfo.setEyeGlassesScore(parcel.readFloat());
        templateInfo.setTemplateScore(parcel.readFloat());
        this.setTemplateInfo(templateInfo);
        this.setFacialScore(parcel.readFloat());
        // This int is the value written from getFaceStabilizedStatus.
        this.setFaceStabilized(parcel.readInt());
        // Unlike the template, the raw template length is always present, with 0 standing for
        // none.
        int templateRawLength = parcel.readInt();
        if(templateRawLength>0) {
            checkLength(parcel, templateRawLength);
            byte[] templateRaw = new byte[templateRawLength];
            parcel.readByteArray(templateRaw);
            this.setTemplateRaw(templateRaw);
        }
        else
        {
            this.setTemplateRaw(null);
        }
        // The last four fields follow the tail of writeToParcel: yaw, pitch, liveness image index,
        // then facial score diagnostic.
        this.setYaw(parcel.readFloat());
        this.setPitch(parcel.readFloat());
        this.setLivenessImageIndex(parcel.readInt());
        this.setFacialScoreDiagnostic(parcel.readInt());
    }

    /**
     * Maps an ordinal read from the parcel to a constant, rejecting any outside 0 to values.length
     * - 1. With three constants, ordinal 3 or -1 throws BadParcelableException instead of an
     * ArrayIndexOutOfBoundsException.
     */
    private static <T> T readEnum(Parcel parcel, T[] values) {
        int ordinal = parcel.readInt();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new BadParcelableException("Invalid enumeration ordinal: " + ordinal);
        }
        return values[ordinal];
    }

    /**
     * Rejects an array length larger than the bytes still unread in the parcel, so a length of one
     * million with 200 bytes left throws before the large array is allocated.
     */
    private static void checkLength(Parcel parcel, int length) {
        if (length > parcel.dataAvail()) {
            throw new BadParcelableException("Invalid array length: " + length);
        }
    }

    // Destructor
    @Override
    protected void finalize() throws Throwable {
        // Releases the native object; every ExtractionResult, whichever constructor built it,
        // reaches this call.
        nDestroy(this.ptr);
        super.finalize();
    }
    // Get properties
    /**
     * Face detection ROI
     */
    public Rect getFace()
    {
        // The native side returns x, y, width and height, and a null yields null. Android's Rect
        // wants right and bottom, so a Rectangle 10, 20, 100, 200 becomes Rect 10, 20, 110, 220.
        Rectangle rectangle = this.nGetFace(this.ptr);
        if (rectangle == null)
            return null;
        return new Rect(rectangle.x, rectangle.y, (rectangle.x + rectangle.width), (rectangle.y + rectangle.height));
    }
    /**
     * If face detection is available
     */
    public boolean getFaceAvailable()
    {
        return this.nGetFaceAvailable(this.ptr);
    }

    /**
     * If there is stabilized tracked
     */
    public int getFaceStabilizedStatus()
    {
        // Reads the field that setFaceStabilized writes.
        return this.nGetFaceStabilizedStatus(this.ptr);
    }
    /**
     * Score of the Face.
     */
    public float getFacialScore()
    {
        return this.nGetFacialScore(this.ptr);
    }

    /**
     * Diagnostic of the facial score
     */
    public int getFacialScoreDiagnostic()
    {
        return this.nGetFacialScoreDiagnostic(this.ptr);
    }
    /**
     * Final diagnostic of template generation
     */
    public FinalDiagnostic getFinalDiagnostic() throws ExtractorException {
        // The native int is mapped through FinalDiagnostic.getEnum; writeToParcel uses this value
        // twice, once for its ordinal and once to decide whether the template is written.
        return FinalDiagnostic.getEnum(this.nGetFinalDiagnostic(this.ptr));
    }

    /**
     * Coordinates of the captured Left Eye to generate the template
     */
    public Point getLeftEye()
    {
        // Converts the SDK point to an Android Point; a null from the native side is returned as
        // null.
        com.zaldedor.sdk.imaging.Point point = this.nGetLeftEye(this.ptr);
        if (point == null)
            return null;
        return new Point(point.x, point.y);
    }
    /**
     * If there is Left Eye
     */
    public boolean getLeftEyeAvailable()
    {
        return this.nGetLeftEyeAvailable(this.ptr);
    }
    /**
     * Liveness errors diagnostic
     */
    public LivenessDiagnostic getLivenessDiagnostic() throws ExtractorException {
        return LivenessDiagnostic.getEnum(this.nGetLivenessDiagnostic(this.ptr));
    }
    /**
     * Liveness buffer image index
     */
    public int getLivenessImageIndex()
    {
        return this.nGetLivenessImageIndex(this.ptr);
    }
    /**
     * Getting the pitch
     */
    public float getPitch()
    {
        return this.nGetPitch(this.ptr);
    }
    /**
     * Coordinates of the captured Right Eye to generate the template
     */
    public Point getRightEye()
    {
        com.zaldedor.sdk.imaging.Point point = this.nGetRightEye(this.ptr);
        if (point == null)
            return null;
        return new Point(point.x, point.y);
    }
    /**
     * If there is Right Eye
     */
    public boolean getRightEyeAvailable()
    {
        return this.nGetRightEyeAvailable(this.ptr);
    }
    /**
     * Sample errors diagnostic
     */
    public SampleDiagnostic getSampleDiagnostic() throws ExtractorException {
        return SampleDiagnostic.getEnum(this.nGetSampleDiagnostic(this.ptr));
    }
    /**
     * Template extracted from the current image
     */
    public byte[] getTemplate()
    {
        return this.nGetTemplate(this.ptr);
    }
    /**
     * Additional Information of the extracted Template
     */
    public TemplateInfo getTemplateInfo() throws ExtractorException {
        // Builds and returns a new TemplateInfo holding the eye glasses score and template score
        // copied from the one the native side returns; a null passes through as null.
        TemplateInfo data = this.nGetTemplateInfo(this.ptr);
        if(data==null){
            return null;
        }
        else{
            TemplateInfo info = new TemplateInfo();
            info.setEyeGlassesScore(data.getEyeGlassesScore());
            info.setTemplateScore(data.getTemplateScore());
            return info;
        }
    }
    /**
     * The raw template extracted from current image
     */
    public byte[] getTemplateRaw()
    {
        // writeToParcel treats a null from here as a raw template of length 0.
        return this.nGetTemplateRaw(this.ptr);
    }

    /**
     * Number of valid patterns
     */
    public int getValidPatterns()
    {
        return this.nGetValidPatterns(this.ptr);
    }
    /**
     * Getting the yaw angle
     */
    public float getYaw()
    {
        return this.nGetYaw(this.ptr);
    }

    //Set properties
    public void setFace(Rect input)  throws ExtractorException {
        // Null is rejected. The Rect's right and bottom are turned into width and height, the
        // inverse of getFace.
        if( input==null)
            throw new NullPointerException();
        Rectangle rectangle = new Rectangle(input.left, input.top, input.width(), input.height());
        this.nSetFace(this.ptr, rectangle);
    }
    public void setFaceAvailable(boolean value) {
        this.nSetFaceAvailable(this.ptr, value);
    }
    /**
     * Writes the native field that getFaceStabilizedStatus reads.
     */
    public void setFaceStabilized(int value) {
        this.nSetFaceStabilizedStatus(this.ptr, value);
    }
    public void setFacialScore(float value)
    {
        this.nSetFacialScore(this.ptr, value);
    }
    public void setFacialScoreDiagnostic(int value)
    {
        this.nSetFacialScoreDiagnostic(this.ptr, value);
    }
    public void setFinalDiagnostic(FinalDiagnostic value) throws ExtractorException {
        if(value==null)
            throw new NullPointerException();
        // Enums are stored natively as their getValue integers, while the parcel carries ordinals
        // instead.
        this.nSetFinalDiagnostic(this.ptr,FinalDiagnostic.getValue(value));
    }
    public void setLeftEye(Point input)  throws ExtractorException {
        if( input==null)
            throw new NullPointerException();
        com.zaldedor.sdk.imaging.Point point = new com.zaldedor.sdk.imaging.Point(input.x, input.y);
        this.nSetLeftEye(this.ptr,point);
    }
    public void setLeftEyeAvailable(boolean value)
    {
        this.nSetLeftEyeAvailable(this.ptr, value);
    }
    public void setLivenessDiagnostic(LivenessDiagnostic value) throws ExtractorException {
        if(value==null)
            throw new NullPointerException();
        this.nSetLivenessDiagnostic(this.ptr,LivenessDiagnostic.getValue(value));
    }
    public void setLivenessImageIndex(int value) {
        this.nSetLivenessImageIndex(this.ptr, value);
    }
    public void setPitch(float value)
    {
        this.nSetPitch(this.ptr, value);
    }
    public void setRightEye(Point input)  throws ExtractorException{
        if(input==null)
            throw new NullPointerException();
        com.zaldedor.sdk.imaging.Point point = new com.zaldedor.sdk.imaging.Point(input.x, input.y);
        this.nSetRightEye(this.ptr, point);
    }
    public void setRightEyeAvailable(boolean value)
    {
        this.nSetRightEyeAvailable(this.ptr, value);
    }
    public void setSampleDiagnostic(SampleDiagnostic value) throws ExtractorException {
        if(value==null)
            throw new NullPointerException();
        this.nSetSampleDiagnostic(this.ptr,SampleDiagnostic.getValue(value));
    }
    /**
     * Null is passed straight through; the Parcel constructor uses it for an absent template.
     */
    public void setTemplate(byte[] value)
    {
        this.nSetTemplate(this.ptr, value);
    }
    public void setTemplateInfo(TemplateInfo value) throws ExtractorException{
        if(value==null)
            throw new NullPointerException();
        // Only the TemplateInfo's native pointer crosses to the native side.
        this.nSetTemplateInfo(this.ptr, value.getPtr());
    }
    public void setTemplateRaw(byte[] value)
    {
        this.nSetTemplateRaw(this.ptr, value);
    }
    public void setValidPatterns(int value) {
        this.nSetValidPatterns(this.ptr, value);
    }
    public void setYaw(float value)
    {
        this.nSetYaw(this.ptr, value);
    }

//Native Get properties
    private native long nCreate();
    private native void nDestroy(long pointer);
    /**
     * Each native getter reads one field of the object at pointer; the Java getters treat a null
     * object result as absent.
     */
    private native Rectangle nGetFace(long pointer);
    private native boolean nGetFaceAvailable(long pointer);
    private native int nGetFaceStabilizedStatus(long pointer);
    private native float nGetFacialScore(long pointer);
    private native int nGetFacialScoreDiagnostic(long pointer);
    private native int nGetFinalDiagnostic(long pointer);
    private native com.zaldedor.sdk.imaging.Point nGetLeftEye(long pointer);
    private native boolean nGetLeftEyeAvailable(long pointer);
    private native int nGetLivenessDiagnostic(long pointer);
    private native int nGetLivenessImageIndex(long pointer);
    private native float nGetPitch(long pointer);
    private native com.zaldedor.sdk.imaging.Point nGetRightEye(long pointer);
    private native boolean nGetRightEyeAvailable(long pointer);
    private native int nGetSampleDiagnostic(long pointer);
    private native byte[] nGetTemplate(long pointer);
    private native TemplateInfo nGetTemplateInfo(long pointer);
    private native byte[] nGetTemplateRaw(long pointer);
    private native int nGetValidPatterns(long pointer);
    private native float nGetYaw(long pointer);

//Native Set properties
    private native void nSetFace(long pointer, Rectangle input);
    /**
     * Each native setter writes one field of the object at pointer.
     */
    private native void nSetFaceAvailable(long pointer, boolean input);
    private native void nSetFaceStabilizedStatus(long pointer, int input);
    private native void nSetFacialScore(long pointer, float input);
    private native void nSetFacialScoreDiagnostic(long pointer, int input);
    private native void nSetFinalDiagnostic(long pointer, int input);
    private native void nSetLeftEye(long pointer, com.zaldedor.sdk.imaging.Point input);
    private native void nSetLeftEyeAvailable(long pointer, boolean input);
    private native void nSetLivenessDiagnostic(long pointer, int input);
    private native void nSetLivenessImageIndex(long pointer, int input);
    private native void nSetPitch(long pointer, float input);
    private native void nSetRightEye(long pointer, com.zaldedor.sdk.imaging.Point input);
    private native void nSetRightEyeAvailable(long pointer, boolean input);
    private native void nSetSampleDiagnostic(long pointer, int input);
    private native void nSetTemplate(long pointer, byte[] input);
    private native void nSetTemplateInfo(long pointer, long input);
    private native void nSetTemplateRaw(long pointer, byte[] input);
    private native void nSetValidPatterns(long pointer, int input);
    private native void nSetYaw(long pointer, float input);

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel. </br >
     * The data you write here must be exactly what is read back in the Creator constructor.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        // Field order and encoding here must match the Parcel constructor exactly.
        if(parcel==null){
            throw new NullPointerException();
        }
        // Each optional value gets a 0 or 1 presence flag, followed by its coordinates only when
        // present.
        parcel.writeInt(this.getFace()==null ? 0 : 1);
        if(this.getFace()!=null) {
            parcel.writeInt(this.getFace().left);
            parcel.writeInt(this.getFace().top);
            parcel.writeInt(this.getFace().right);
            parcel.writeInt(this.getFace().bottom);
        }
        parcel.writeInt(this.getFaceAvailable() ? 1 : 0);
        try {
            // Diagnostics are written as enum ordinals, which readEnum maps back by position.
            parcel.writeInt(this.getFinalDiagnostic().ordinal());
        } catch (ExtractorException exception) {
            exception.printStackTrace();
        }
        parcel.writeInt(this.getLeftEye()==null ? 0 : 1);
        if(this.getLeftEye()!=null) {
            parcel.writeInt(this.getLeftEye().x);
            parcel.writeInt(this.getLeftEye().y);
        }
        parcel.writeInt(this.getLeftEyeAvailable() ? 1 : 0);
        parcel.writeInt(this.getRightEye()==null ? 0 : 1);
        if(this.getRightEye()!=null) {
            parcel.writeInt(this.getRightEye().x);
            parcel.writeInt(this.getRightEye().y);
        }
        parcel.writeInt(this.getRightEyeAvailable() ? 1 : 0);
        try {
            parcel.writeInt(this.getSampleDiagnostic().ordinal());
        } catch (ExtractorException exception) {
            exception.printStackTrace();
        }
        // Valid patterns precede the template block, in the same place the reader expects them.
        parcel.writeInt(this.getValidPatterns());
        try {
            // Same condition as the reader: a template length and bytes go into the parcel only
            // for TemplateCreated, with a length of 0 when that result has no template.
            if (this.getFinalDiagnostic() == FinalDiagnostic.TemplateCreated) {
                if (this.getTemplate() != null) {
                    parcel.writeInt(this.getTemplate().length);
                    parcel.writeByteArray(this.getTemplate());
                } else {
                    parcel.writeInt(0);
                }
            }
        } catch (ExtractorException exception) {
            exception.printStackTrace();
        }
        try {
            parcel.writeInt(this.getLivenessDiagnostic().ordinal());
        } catch (ExtractorException exception) {
            exception.printStackTrace();
        }
        // Eye glasses score then template score, which the reader loads into a new TemplateInfo.
        try {
            parcel.writeFloat(this.getTemplateInfo().getEyeGlassesScore());
            parcel.writeFloat(this.getTemplateInfo().getTemplateScore());
        } catch (ExtractorException exception) {
            exception.printStackTrace();
        }
        parcel.writeFloat(this.getFacialScore());
        parcel.writeInt(this.getFaceStabilizedStatus());
        // The raw template is always preceded by its length, 0 for none.
        if(this.getTemplateRaw() != null) {
            parcel.writeInt(this.getTemplateRaw().length);
            parcel.writeByteArray(this.getTemplateRaw());
        }
        else
        {
            parcel.writeInt(0);
        }
        parcel.writeFloat(this.getYaw());
        parcel.writeFloat(this.getPitch());
        parcel.writeInt(this.getLivenessImageIndex());
        parcel.writeInt(this.getFacialScoreDiagnostic());
    }

    /**
     * Creator required for class implementing the interface <see cref="Parcelable" />.
     */

    public static final Parcelable.Creator<ExtractionResult> CREATOR = new Parcelable.Creator<ExtractionResult>() {

        @Override
        public ExtractionResult createFromParcel(Parcel source) {
            // Rebuilds through the Parcel constructor. An ExtractorException is printed and yields
            // null, while a BadParcelableException from readEnum or checkLength is unchecked and
            // propagates to the caller.
            try {
                return new ExtractionResult( source );
            }
            catch (ExtractorException exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        public ExtractionResult[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new ExtractionResult[size];
        }
    };
}
