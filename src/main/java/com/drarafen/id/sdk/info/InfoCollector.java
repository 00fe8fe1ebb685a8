package com.drarafen.id.sdk.info;

import com.drarafen.id.sdk.info.device.DeviceRecord;
import com.drarafen.id.sdk.info.system.SystemRecord;
import com.drarafen.id.sdk.info.telephony.TelephonyRecord;
import com.drarafen.id.sdk.info.wifi.WifiRecord;

/**
 * One visit overload per record type; every overload currently returns without doing anything.
 */
public class InfoCollector {

    public void visit(DeviceRecord deviceRecord) {
        return;
    }

    public void visit(TelephonyRecord telephonyRecord) {
        return;
    }

    public void visit(SystemRecord systemRecord) {
        return;
    }

    public void visit(WifiRecord wifiRecord) {
        return;
    }
}
