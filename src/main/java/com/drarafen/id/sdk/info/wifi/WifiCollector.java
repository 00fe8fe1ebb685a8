/*
 * Captures the current Wi-Fi SSID, BSSID and MAC into a WifiRecord only when the Wi-Fi network
 * reports connected and the SSID is non-empty. In every other case the record exists with all
 * fields null. The constructor runs collect once, and each later collect replaces the record, so a
 * reference taken earlier from getRecord keeps the old values.
 */
package com.drarafen.id.sdk.info.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.drarafen.id.sdk.info.Collectable;
import com.drarafen.id.sdk.info.Record;

public class WifiCollector implements Collectable {
    private WifiRecord record;

    public WifiCollector(Context context) {
        collect(context);
    }

    public void collect(Context context) {
        // A new record is made on every call, so values from an earlier connection never carry
        // over.
        record = new WifiRecord();

        ConnectivityManager mConnectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Assumes the service is non-null; a null Wi-Fi NetworkInfo is treated as not connected.
        NetworkInfo networkInfo = mConnectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected()) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // Only the empty string is rejected here, so an SSID in any other form, including the
            // quoted form Android returns, is stored as given.
            if (wifiInfo != null && !wifiInfo.getSSID().equals("")) {
                String ssid = wifiInfo.getSSID();
                String bssid = wifiInfo.getBSSID();
                String mac = wifiInfo.getMacAddress();

                record.setSsid(ssid);
                record.setBssid(bssid);
                record.setMacAddress(mac);
            }
        }
    }

    public Record getRecord() {
        return record;
    }


}
