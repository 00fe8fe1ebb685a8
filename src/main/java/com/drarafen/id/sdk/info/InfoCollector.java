/*
 * Gathers one record per category into a single object that Gson writes as the keys device,
 * telephony, system and wifi. Callers hand each record to visit, and the compiler picks the
 * overload from the argument's static type, so the matching field is chosen with no runtime check.
 * Calling visit again for the same type replaces the earlier record, and fields that are never
 * visited stay null.
 */
package com.drarafen.id.sdk.info;

import com.drarafen.id.sdk.info.device.DeviceRecord;
import com.drarafen.id.sdk.info.system.SystemRecord;
import com.drarafen.id.sdk.info.telephony.TelephonyRecord;
import com.drarafen.id.sdk.info.wifi.WifiRecord;
import com.google.gson.annotations.SerializedName;

/**
 * One visit overload per record type; each keeps its record, which Gson writes under its name.
 */
public class InfoCollector {

    @SerializedName("device")
    private DeviceRecord device;

    @SerializedName("telephony")
    private TelephonyRecord telephony;

    @SerializedName("system")
    private SystemRecord system;

    @SerializedName("wifi")
    private WifiRecord wifi;

    public void visit(DeviceRecord deviceRecord) {
        device = deviceRecord;
    }

    public void visit(TelephonyRecord telephonyRecord) {
        telephony = telephonyRecord;
    }

    public void visit(SystemRecord systemRecord) {
        system = systemRecord;
    }

    public void visit(WifiRecord wifiRecord) {
        wifi = wifiRecord;
    }
}
