/*
 * Holds the three Wi-Fi identifiers under the Gson keys ssid, bssid and mac. All three stay null
 * unless WifiCollector finds a connected network with a non-empty SSID. The accessors store and
 * return values unchanged.
 */
package com.drarafen.id.sdk.info.wifi;

import com.drarafen.id.sdk.info.Record;
import com.google.gson.annotations.SerializedName;

public class WifiRecord extends Record {

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("bssid")
    private String bssid;

    @SerializedName("mac")
    private String macAddress;

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSsid() {
        return ssid;
    }
}
