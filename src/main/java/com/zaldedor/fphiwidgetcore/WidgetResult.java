/*
 * Carries the outcome of a widget run (template and sample bytes, template scores, final and
 * liveness diagnostics, an exception, a message and a code) and makes it Parcelable so it can pass
 * between Android components. writeToParcel writes each nullable field behind a 1/0 presence flag,
 * and CREATOR reads them back in the same order, ending with the unflagged code. TemplateInfo
 * travels only as its two scores, and the diagnostics travel as their integer values.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.extractor.FinalDiagnostic;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.extractor.TemplateInfo;

public class WidgetResult implements Parcelable {
    private FinalDiagnostic finalDiagnostic;
    private byte[] templateData;
    private byte[] sampleData;
    private TemplateInfo templateInfo;
    private LivenessDiagnostic livenessDiagnostic;
    private WidgetException exception;
    private String message;
    private int code;

    public LivenessDiagnostic getLivenessDiagnostic() {
        return this.livenessDiagnostic;
    }

    public byte[] getTemplateData() {
        return this.templateData;
    }

    public TemplateInfo getTemplateInfo() {
        return this.templateInfo;
    }

    /**
     * Must read fields in the same order and with the same presence flags that writeToParcel
     * writes; changing either side shifts every later value.
     */
    public static final Parcelable.Creator<WidgetResult> CREATOR = new Parcelable.Creator<WidgetResult>() {
        public WidgetResult createFromParcel(Parcel in) {
            WidgetResult result = new WidgetResult();
            int size;
            result.templateInfo = null;
            if (in.readInt() != 0) {
                // The length written before the array sizes the buffer that readByteArray fills.
                size = in.readInt();
                byte[] buffer = new byte[size];
                in.readByteArray(buffer);
                result.templateData = buffer;
            }

            if (in.readInt() != 0) {
                size = in.readInt();
                byte[] buffer = new byte[size];
                in.readByteArray(buffer);
                result.sampleData = buffer;
            }

            // Only the eyeglasses and template scores are restored, in that order, into a new
            // TemplateInfo.
            if (in.readInt() != 0) {
                float eyeGlassesScore = in.readFloat();
                float templateScore = in.readFloat();
                result.templateInfo = new TemplateInfo();
                result.templateInfo.setEyeGlassesScore(eyeGlassesScore);
                result.templateInfo.setTemplateScore(templateScore);
            }

            if (in.readInt() != 0) {

                int iFinalDiagnostic = in.readInt();
                // The integer written by getValue is mapped back with getEnum.
                FinalDiagnostic fDiagnostic = FinalDiagnostic.getEnum(iFinalDiagnostic);

                result.finalDiagnostic = fDiagnostic;
            }

            if (in.readInt() != 0) {

                int iLivenessDiagnostic = in.readInt();
                LivenessDiagnostic lDiagnostic = LivenessDiagnostic.getEnum(iLivenessDiagnostic);

                result.livenessDiagnostic = lDiagnostic;
            }

            if (in.readInt() != 0) {

                // Read with WidgetException's own class loader.
                WidgetException exception = in.readParcelable(WidgetException.class.getClassLoader());
                result.exception = exception;
            }

            if (in.readInt() != 0)
                result.message = in.readString();

            // The code has no presence flag and is always read last.
            result.code = in.readInt();

            return result;
        }

        public WidgetResult[] newArray(int size) {
            return new WidgetResult[size];
        }
    };

    public WidgetResult() {
    }

    /**
     * When a liveness diagnostic is given and is anything other than LivenessDetected, template
     * data and template info are dropped; sample data, diagnostics, message and code are kept.
     */
    public WidgetResult(FinalDiagnostic finalDiagnostic, byte[] pTemplateData, byte[] pSampleData, TemplateInfo pTemplateInfo,
                        LivenessDiagnostic livenessDiagnostic, String message, int code) {
        this.finalDiagnostic = finalDiagnostic;
        this.templateData = pTemplateData;
        this.sampleData = pSampleData;
        this.templateInfo = pTemplateInfo;
        this.livenessDiagnostic = livenessDiagnostic;

        if (livenessDiagnostic != null && livenessDiagnostic != LivenessDiagnostic.LivenessDetected) {
            this.templateData = null;
            this.templateInfo = null;
        }

        this.message = message;
        this.code = code;
    }

    /**
     * Exception-only result: every other field stays null and code stays 0.
     */
    public WidgetResult(WidgetException exception) {
        this.exception = exception;
    }

    public WidgetException getException() {
        return this.exception;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable field is written as 1 followed by its data, or a lone 0; the order must match
     * createFromParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        if (this.templateData != null) {
            parcel.writeInt(1);
            // Writes the length explicitly so the reader can allocate the buffer before
            // readByteArray.
            parcel.writeInt(this.templateData.length);
            parcel.writeByteArray(this.templateData);
        } else {
            parcel.writeInt(0);
        }
        if (this.sampleData != null) {
            parcel.writeInt(1);
            parcel.writeInt(this.sampleData.length);
            parcel.writeByteArray(this.sampleData);
        } else {
            parcel.writeInt(0);
        }

        if (this.templateInfo != null) {
            parcel.writeInt(1);
            parcel.writeFloat(this.templateInfo.getEyeGlassesScore());
            parcel.writeFloat(this.templateInfo.getTemplateScore());
        } else {
            parcel.writeInt(0);
        }

        if (this.finalDiagnostic != null) {
            parcel.writeInt(1);
            int iFinalDiagnostic = FinalDiagnostic.getValue(this.finalDiagnostic);
            parcel.writeInt(iFinalDiagnostic);
        } else {
            parcel.writeInt(0);
        }

        if (this.livenessDiagnostic != null) {
            parcel.writeInt(1);
            int iLivenessDiagnostic = LivenessDiagnostic.getValue(this.livenessDiagnostic);
            parcel.writeInt(iLivenessDiagnostic);
        } else {
            parcel.writeInt(0);
        }

        if (this.exception != null) {
            parcel.writeInt(1);
            parcel.writeParcelable(this.exception, flags);
        } else {
            parcel.writeInt(0);
        }

        if (this.message != null) {
            parcel.writeInt(1);
            parcel.writeString(this.message);
        } else {
            parcel.writeInt(0);
        }

        // Written unconditionally, so a default 0 is still sent.
        parcel.writeInt(this.code);
    }
}
