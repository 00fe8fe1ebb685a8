/*
 * Top-level pack that Gson turns into JSON before TaiCrypto encrypts and signs it. It holds hashed
 * verification data under biometric_authentication, device records under device_context, and event
 * metadata under data. TaiDataManager fills the first two at once and sets data only after the
 * location and IP lookups finish.
 */
package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.info.InfoCollector;
import com.google.gson.annotations.SerializedName;

@Keep
public class TAIDataPack {
    @SerializedName("biometric_authentication")
    private BCVerificationData mVerificationData;

    @SerializedName("device_context")
    private InfoCollector mDeviceContext;

    @SerializedName("data")
    TAIData data;

    public TAIData getData() {
        return data;
    }

    void setData(TAIData data) {
        this.data = data;
    }

    public BCVerificationData getVerificationData() {
        return mVerificationData;
    }

    void setVerificationData(BCVerificationData verificationData) {
        this.mVerificationData = verificationData;
    }

    void setDeviceContext(InfoCollector deviceContext) {
        mDeviceContext = deviceContext;
    }

}
