/*
 * Holds the fields of an external verification record as plain strings, with a getter and a setter
 * for each. Nothing is checked or converted: each value starts as null and is returned exactly as
 * it was set. @Keep tells build-time code shrinking not to remove the class or its members.
 */
package com.drarafen.id.sdk.models;

import androidx.annotation.Keep;

/**
 * Model class for external verification.
 * Additionally it may contain a message.
 */
@Keep
public class BCExternalVerification {
    /**
     * Timestamps are kept as text; no date format is parsed or checked here.
     */
    private String mCreatedAt;
    private String mMatchedWith;
    /**
     * Stays null when the record carries no message.
     */
    private String mMessage;
    private String mRequestType;
    private String mStatus;
    private String mUpdatedAt;
    private String mUuid;

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getMatchedWith() {
        return mMatchedWith;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public void setMatchedWith(String mMatchedWith) {
        this.mMatchedWith = mMatchedWith;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setRequestType(String mRequestType) {
        this.mRequestType = mRequestType;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
