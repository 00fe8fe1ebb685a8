/*
 * Runtime exception carrying an optional WidgetExceptionType and message, made Parcelable.
 * writeToParcel writes the message, then a presence flag and the type's numeric code. CREATOR
 * reads them in the same order and rebuilds the exception through the message constructor. The
 * cause is not written to the parcel.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetException extends RuntimeException implements Parcelable {
    private static final long serialVersionUID = 1L;
    private WidgetExceptionType exceptionType;
    /**
     * Kept apart from the superclass message because only this field is parcelled. The type-only
     * and no-argument constructors leave it null.
     */
    private String              message;

    public WidgetException(WidgetExceptionType exceptionType){
        super();
        this.exceptionType = exceptionType;
    }

    public WidgetException(String detailMessage) {
        super(detailMessage);
        this.message = detailMessage;
    }

    public WidgetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.message = detailMessage;
    }

    public WidgetException() {
        super();
    }

    public WidgetExceptionType getExceptionType() {
        return exceptionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.message);

        // The 1/0 flag lets a null type survive the round trip, since getValue throws on null.
        if (this.exceptionType != null){
            dest.writeInt(1);
            dest.writeInt(WidgetExceptionType.getValue(this.exceptionType));
        }else{
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<WidgetException> CREATOR =
            new Parcelable.Creator<WidgetException>() {

                @Override
                public WidgetException createFromParcel(Parcel source) {
                    String detailMessage = source.readString();
                    WidgetException wex = new WidgetException(detailMessage);
                    if (source.readInt() == 1)
                        wex.exceptionType = WidgetExceptionType.getEnum(source.readInt());
                    else
                        wex.exceptionType = null;
                    return wex;
                }

                @Override
                public WidgetException[] newArray(int size) {
                    return new WidgetException[size];
                }
            };
}
