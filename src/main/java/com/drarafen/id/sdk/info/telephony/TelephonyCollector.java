/*
 * Fills a TelephonyRecord in the constructor with the ANDROID_ID string and the network country
 * ISO and operator code. The TelephonyManager is looked up once and kept in a field that the two
 * network helpers read. When that service is unavailable, they store empty strings instead of
 * null.
 */
package com.drarafen.id.sdk.info.telephony;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.drarafen.id.sdk.info.Collectable;
import com.drarafen.id.sdk.info.Record;

public class TelephonyCollector implements Collectable {

    private TelephonyRecord record = new TelephonyRecord();
    private TelephonyManager telephonyManager;

    public TelephonyCollector(Context context) {
        // Must be assigned before getCountryIso and getOperator run below, because both read this
        // field.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        record.setDeviceId(getAndroidId(context));
        record.setCountryIso(getCountryIso());
        record.setNetworkOperator(getOperator());
    }


    private String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getCountryIso() {
        return telephonyManager != null ? telephonyManager.getNetworkCountryIso() : "";

    }

    private String getOperator() {
        // The operator string is the MCC followed by the MNC digits, and it may be empty when no
        // network is registered.
        return telephonyManager != null ? telephonyManager.getNetworkOperator() : "";
    }

    public Record getRecord() {
        return record;
    }


}
