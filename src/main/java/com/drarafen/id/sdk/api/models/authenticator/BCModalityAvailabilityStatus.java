/*
 * Holds four nullable Boolean flags that Gson fills from the "eye", "face", "fingerprint" and
 * "voice" keys, with a getter and setter per modality.
 */
package com.drarafen.id.sdk.api.models.authenticator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCModalityAvailabilityStatus {

    @SerializedName("eye")
    private Boolean mEye;

    @SerializedName("face")
    private Boolean mFace;

    @SerializedName("fingerprint")
    private Boolean mFingerprint;

    @SerializedName("voice")
    private Boolean mVoice;

    /**
     * Only the eye getter maps a missing value to false. The face, finger and voice getters return
     * null when their key was absent, so unboxing them into a boolean throws NullPointerException.
     */
    public Boolean isEyeAvailable() {
        return mEye == null ? false : mEye;
    }

    public Boolean isFaceAvailable() {
        return mFace;
    }

    public Boolean isFingerAvailable() {
        return mFingerprint;
    }

    public Boolean isVoiceAvailable() {
        return mVoice;
    }

    public void setEye(Boolean mEye) {
        this.mEye = mEye;
    }

    public void setFace(Boolean mFace) {
        this.mFace = mFace;
    }

    public void setFingerprint(Boolean mFingerprint) {
        this.mFingerprint = mFingerprint;
    }

    public void setVoice(Boolean mVoice) {
        this.mVoice = mVoice;
    }
}
