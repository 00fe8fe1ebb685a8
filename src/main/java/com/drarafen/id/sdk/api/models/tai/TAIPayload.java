/*
 * Gson-mapped pair of strings under "alias" and "data". The empty constructor and the setters let
 * callers build it field by field, and the getters read back what was parsed or set.
 */
package com.drarafen.id.sdk.api.models.tai;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TAIPayload {

    @SerializedName(value = "alias")
    private String mAlias;

    @SerializedName(value = "data")
    private String mData;

    /**
     * Both fields stay null until set or filled by Gson.
     */
    public TAIPayload() {
        //default constructor
    }

    public String getAlias() {
        return mAlias;
    }

    public String getData() {
        return mData;
    }

    public void setAlias(String mAlias) {
        this.mAlias = mAlias;
    }

    public void setData(String mData) {
        this.mData = mData;
    }
}
