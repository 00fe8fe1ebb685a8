/*
 * Singleton that gathers the raw device facts used in trust data. Each create method runs a new
 * collector and casts its record to the matching type. getAndroidId reads the ANDROID_ID setting,
 * getHardwareId returns a keystore public key, and getTimestamp gives Unix seconds. It keeps no
 * state, so its methods can be called in any order.
 */
package com.drarafen.id.sdk.TAI.data;

import android.content.Context;
import android.provider.Settings;

import com.drarafen.id.sdk.data.keystore.KeyStoreManager;
import com.drarafen.id.sdk.info.device.DeviceCollector;
import com.drarafen.id.sdk.info.device.DeviceRecord;
import com.drarafen.id.sdk.info.system.SystemCollector;
import com.drarafen.id.sdk.info.system.SystemRecord;
import com.drarafen.id.sdk.info.telephony.TelephonyCollector;
import com.drarafen.id.sdk.info.telephony.TelephonyRecord;
import com.drarafen.id.sdk.info.wifi.WifiCollector;
import com.drarafen.id.sdk.info.wifi.WifiRecord;

public class DeviceInfoProvider {

    private static final DeviceInfoProvider instance = new DeviceInfoProvider();

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider getInstance() {
        return instance;
    }

    /**
     * The cast relies on SystemCollector returning a SystemRecord; any other record type would
     * throw ClassCastException here.
     */
    SystemRecord createSettingsStore(Context context) {
        SystemCollector settings = new SystemCollector(context);
        return (SystemRecord) settings.getRecord();
    }

    WifiRecord createConfigStore(Context context) {
        WifiCollector wifi = new WifiCollector(context);
        return (WifiRecord) wifi.getRecord();
    }

    TelephonyRecord createProfileStore(Context context) {
        TelephonyCollector profile = new TelephonyCollector(context);
        return (TelephonyRecord) profile.getRecord();
    }

    DeviceRecord createKeyStore() {
        DeviceCollector device = new DeviceCollector();
        return (DeviceRecord) device.getRecord();
    }

    String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Key generation runs before the read so that getPublicKeyTai has a key pair to return, and
     * every call repeats the generate step.
     */
    String getHardwareId(Context context) {
        KeyStoreManager kmngr = new KeyStoreManager(context);
        kmngr.generateAndStoreKeysTai();
        return kmngr.getPublicKeyTai();
    }

    /**
     * Integer division drops the milliseconds: 5,999 ms gives "5", so calls within the same second
     * return the same string.
     */
    String getTimestamp() {
        long nowMs = System.currentTimeMillis();
        return Long.toString(nowMs / 1000L);
    }

}
