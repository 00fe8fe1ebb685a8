/*
 * Gson-mapped user profile built on Record, with contact details, a status string, a mobile
 * credential token, a Boolean read from "hid" and a nested modality availability status. Fields
 * use snake_case JSON keys, while getters and setters use camelCase names. Every accessor reads or
 * writes one field directly, with no checks.
 */
package com.drarafen.id.sdk.api.models.user;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.authenticator.BCModalityAvailabilityStatus;
import com.drarafen.id.sdk.info.Record;
import com.google.gson.annotations.SerializedName;

@Keep
public class BCSdkUserData extends Record {

    @SerializedName(value = "email")
    private String email;

    @SerializedName(value = "first_name")
    private String first_name;

    @SerializedName(value = "last_name")
    private String last_name;

    @SerializedName(value = "short_name")
    private String short_name;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "phone_number")
    private String phone_number;

    @SerializedName(value = "address")
    private String address;

    @SerializedName(value = "status")
    private String status;

    /**
     * Kept under the JSON key "mobile_credential_token". It is read and written only through the
     * plural-named accessors.
     */
    @SerializedName(value = "mobile_credential_token")
    private String mobileCredentialsToken;

    /**
     * Boxed Boolean read from "hid", so getHidEnabled returns null when the key is missing.
     * Callers must check for null before unboxing.
     */
    @SerializedName(value = "hid")
    private Boolean hidEnabled;

    /**
     * Same JSON key as BCSdkUser's status field, but a separate object. Setting one does not
     * change the other.
     */
    @SerializedName(value = "modality_status")
    private BCModalityAvailabilityStatus mModalityStatus;

    /**
     * Empty constructor for Gson or manual filling. Every field starts null.
     */
    public BCSdkUserData() {
        //default constructor
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public Boolean getHidEnabled() {
        return hidEnabled;
    }

    public String getLastName() {
        return last_name;
    }

    public String getMobileCredentialsToken() {
        return mobileCredentialsToken;
    }

    public BCModalityAvailabilityStatus getModalityStatus() {
        return mModalityStatus;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public String getShortName() {
        return short_name;
    }

    /**
     * Returns the plain "status" string, which is separate from the object returned by
     * getModalityStatus.
     */
    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setHidEnabled(Boolean hidEnabled) {
        this.hidEnabled = hidEnabled;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setMobileCredentialsToken(String mobileCredentialsToken) {
        this.mobileCredentialsToken = mobileCredentialsToken;
    }

    /**
     * Stores the argument as the nested status without copying it, so later changes made through
     * the same reference are visible here.
     */
    public void setModalityStatus(BCModalityAvailabilityStatus status) {
        mModalityStatus = status;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
