/*
 * Reads the platform build constants into a DeviceRecord once, in the constructor, so the values
 * come from that moment. getRecord returns that same instance, typed as the Record base class. The
 * os value is the fixed literal Android and is not read from the platform.
 */
package com.drarafen.id.sdk.info.device;

import android.os.Build;

import com.drarafen.id.sdk.info.Collectable;
import com.drarafen.id.sdk.info.Record;

public class DeviceCollector implements Collectable {

    private DeviceRecord record;

    public DeviceCollector() {
        record = new DeviceRecord();

        record.setOs("Android");
        record.setBrand(Build.BRAND);
        record.setManufacturer(Build.MANUFACTURER);
        record.setModel(Build.MODEL);
        record.setProduct(Build.PRODUCT);
        record.setCodename(Build.VERSION.CODENAME);
        record.setSdkVersion(Build.VERSION.SDK_INT);
    }


    public Record getRecord() {
        return record;
    }
}
