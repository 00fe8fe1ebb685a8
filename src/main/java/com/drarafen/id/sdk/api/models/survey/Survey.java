/*
 * Gson-mapped survey definition whose fields all come from JSON keys. Apart from setUuid, it has
 * only getters, so after parsing the only field code can change is the uuid.
 */
package com.drarafen.id.sdk.api.models.survey;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Survey {

    @SerializedName(value = "description")
    private String description;

    /**
     * Maps the JSON key "freshness". It is held as raw text and not parsed here.
     */
    @SerializedName(value = "freshness")
    private String feshness;

    /**
     * Held as a String, not a Boolean, so callers must interpret its text themselves.
     */
    @SerializedName(value = "is_bypass")
    private String isBypass;

    @SerializedName(value = "name")
    private String name;

    /**
     * Each question is kept as a plain string. It stays null if the key is absent.
     */
    @SerializedName(value = "questions")
    private List<String> questions;

    /**
     * Boxed Boolean, so it is null when "save_responses" is missing.
     */
    @SerializedName(value = "save_responses")
    private Boolean saveResponse;

    @SerializedName(value = "tag")
    private String tag;

    /**
     * Stored as text, with no date parsing in this class.
     */
    @SerializedName(value = "updated_at")
    private String updatedAt;

    @SerializedName(value = "uuid")
    private String uuid;

    /**
     * No-argument constructor so Gson or callers can create an empty instance. Every field starts
     * null.
     */
    public Survey() {

    }

    public String getDescription() {
        return description;
    }

    public String getFeshness() {
        return feshness;
    }

    public String getIsBypass() {
        return isBypass;
    }

    public String getName() {
        return name;
    }

    public List<String> getQuestions() {
        return questions;
    }

    public Boolean getSaveResponse() {
        return saveResponse;
    }

    public String getTag() {
        return tag;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The only setter, which lets code assign or replace the identifier after parsing.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
