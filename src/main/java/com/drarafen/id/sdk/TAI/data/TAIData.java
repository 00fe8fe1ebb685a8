/*
 * Event metadata that goes into the data field of a trust pack: source, event type, transaction
 * id, timestamp, location and IP. Gson writes it under snake_case keys. Its setters are
 * package-private, so in the shown code only TaiDataManager fills it.
 */
package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @hide
 */
@Keep
public class TAIData {

    /**
     * TaiDataManager sets this to mobile and the subtype to android for every event.
     */
    @SerializedName("source_type")
    String sourceType;

    @SerializedName("source_sub_type")
    String sourceSubType;

    @SerializedName("event_type")
    String eventType;

    @SerializedName("transaction_id")
    String transactionId;

    /**
     * Unix time in whole seconds, parsed from DeviceInfoProvider's timestamp string.
     */
    @SerializedName("timestamp")
    Integer timeStamp;

    @SerializedName("location")
    TAILocation location;

    @SerializedName("ip_address")
    String ipAddress;

    public  String getEventType() {
        return eventType;
    }

    TAILocation getLocation() {
        return location;
    }

    public String getSourceSubType() {
        return sourceSubType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setLocation(TAILocation location) {
        this.location = location;
    }

    void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    void setEventType(String eventType) {
        this.eventType = eventType;
    }

    void setSourceSubType(String sourceSubType) {
        this.sourceSubType = sourceSubType;
    }

    void setTimeStamp(Integer timeStamp) {
        this.timeStamp = timeStamp;
    }
}
