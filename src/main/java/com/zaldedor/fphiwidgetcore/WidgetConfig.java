/*
 * Extraction settings for the widget, passed between components as a Parcelable. Defaults are
 * checking on, sensitivity 1.7, quality filter Low, liveness Off and debug off. The options
 * constructor takes checking and sensitivity from the extras when they are present. The setters
 * for quality filter and liveness precision keep a non-Off liveness precision from pairing with an
 * Off filter. Parcel writing and reading must keep the same field order.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.ExtractorExceptionType;
import com.zaldedor.sdk.extractor.ImageQualityFilter;
import com.zaldedor.sdk.extractor.LivenessDetectionPrecision;

public class WidgetConfig implements Parcelable {
    private ImageQualityFilter qualityFilter;
    private boolean debugEnabled;
    private boolean checkEnabled;
    private float sensitivity;
    private LivenessDetectionPrecision livenessPrecision;

    public WidgetConfig() {
        this.checkEnabled = true;
        this.sensitivity = 1.7f;
        this.qualityFilter = ImageQualityFilter.Low;
        this.livenessPrecision = LivenessDetectionPrecision.Off;
        this.debugEnabled = false;
    }

    public WidgetConfig(WidgetOptions options){
        // A null options object returns before any field is set, leaving the enum fields null and
        // the numeric fields zero.
        if (options == null)
            return;
        switch (options.getMode()){
            case Register:
                break;
            case Authenticate:
                break;
            default:
                break;
        }
        // Without extras, checking stays on and sensitivity takes the 1.7 default; with extras,
        // both come from them.
        this.checkEnabled = options.getExtras() == null || options.getExtras().isCheckEnabled();
        this.sensitivity = options.getExtras() != null ? options.getExtras().getSensitivity() : 1.7f;
        this.qualityFilter = ImageQualityFilter.Low;
        this.livenessPrecision = LivenessDetectionPrecision.Off;
        this.debugEnabled = false;
    }

    public static final Creator<WidgetConfig> CREATOR = new Creator<WidgetConfig>() {
        @Override
        public WidgetConfig createFromParcel(Parcel in) {
            WidgetConfig config = new WidgetConfig();
            // Reads must follow writeToParcel's order: quality ordinal, debug, check, sensitivity,
            // then liveness ordinal.
            try {
                // A new config has liveness Off, so this setter cannot reject the value here; the
                // catch only satisfies the checked ExtractorException.
                config.setQualityFilter(ImageQualityFilter.values()[in.readInt()]);
            } catch (ExtractorException ex) {
                Log.e("EXTRACTOR", ex.getExceptionType() + " " + ex.getLocalizedMessage());
            }
            config.setDebugEnabled(in.readInt() == 1);
            config.setCheckEnabled(in.readInt() == 1);
            config.setSensitivity(in.readFloat());
            // Liveness is applied last, so a parcel with filter Off and a non-Off liveness comes
            // back with filter Low.
            config.setLivenessPrecision(LivenessDetectionPrecision.values()[in.readInt()]);
            return config;
        }

        @Override
        public WidgetConfig[] newArray(int size) {
            return new WidgetConfig[size];
        }
    };

    /**
     * Instead of rejecting, a non-Off precision raises an Off filter to Low.
     */
    public void setLivenessPrecision(LivenessDetectionPrecision precision) {
        if (precision != LivenessDetectionPrecision.Off && qualityFilter == ImageQualityFilter.Off) {
            qualityFilter = ImageQualityFilter.Low;
        }
        livenessPrecision = precision;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setCheckEnabled(boolean enabled){
        this.checkEnabled = enabled;
    }

    public boolean isCheckEnabled(){
        return this.checkEnabled;
    }

    public float getSensitivity(){
        return this.sensitivity;
    }

    /**
     * In this direction the rule is strict: with liveness active, an Off filter throws
     * InvalidQualityPrecision and the old filter stays.
     */
    public void setQualityFilter(ImageQualityFilter qualityFilter) throws ExtractorException {
        if (livenessPrecision != LivenessDetectionPrecision.Off && qualityFilter == ImageQualityFilter.Off) {
            throw new ExtractorException(ExtractorExceptionType.InvalidQualityPrecision);
        }
        this.qualityFilter = qualityFilter;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals, so reordering their constants changes how existing
        // parcels decode.
        dest.writeInt(this.qualityFilter.ordinal());
        // Booleans are written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(this.debugEnabled ? 1 : 0);
        dest.writeInt(this.checkEnabled ? 1 : 0);
        dest.writeFloat(this.sensitivity);
        dest.writeInt(this.livenessPrecision.ordinal());
    }
}
