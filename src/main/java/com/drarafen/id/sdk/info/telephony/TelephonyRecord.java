/*
 * Plain holder for the telephony values, which Gson writes under the short keys deviceid, number,
 * country and operator. The setters and getters store and return the fields unchanged with no
 * checks, so null and empty strings pass straight through.
 */
package com.drarafen.id.sdk.info.telephony;

import com.drarafen.id.sdk.info.Record;
import com.google.gson.annotations.SerializedName;

public class TelephonyRecord extends Record {

    /**
     * TelephonyCollector stores the ANDROID_ID string here.
     */
    @SerializedName("deviceid")
    private String deviceId;

    @SerializedName("number")
    private String phoneNumber;

    @SerializedName("country")
    private String countryIso;

    @SerializedName("operator")
    private String networkOperator;

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }
}
