/*
 * Holds the device's build values for Gson serialization; each field is written under the key
 * named in its @SerializedName, for example sdkVersion as "sdk_version".
 */
package com.drarafen.id.sdk.info.device;

import com.drarafen.id.sdk.info.Record;
import com.google.gson.annotations.SerializedName;

/**
 * Build values of the device, filled by DeviceCollector.
 */
public class DeviceRecord extends Record {

    @SerializedName("os")
    private String os;

    @SerializedName("brand")
    private String brand;

    @SerializedName("manufacturer")
    private String manufacturer;

    @SerializedName("model")
    private String model;

    @SerializedName("product")
    private String product;

    @SerializedName("codename")
    private String codename;

    /**
     * An unset int stays 0, while an unset string stays null, and Gson's default serialization
     * leaves null fields out.
     */
    @SerializedName("sdk_version")
    private int sdkVersion;

    /**
     * There are only setters, so the values are read back only through serialization.
     */
    public void setOs(String os) {
        this.os = os;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
