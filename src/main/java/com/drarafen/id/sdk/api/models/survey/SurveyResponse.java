/*
 * Gson-mapped survey answer sent back with a completion time, its offset in minutes, the
 * responses, a Boolean result and the survey's uuid. All fields are strings except result, and
 * each has a getter and a setter, so callers fill an empty instance before it is serialised.
 */
package com.drarafen.id.sdk.api.models.survey;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SurveyResponse {

    @SerializedName(value = "survey_completed_at")
    private String completedAt;

    /**
     * The offset is a String here, so any number must be converted to text before it is set. The
     * getter and setter names keep the "get" prefix of the field name.
     */
    @SerializedName(value = "survey_completed_at_offset_minutes")
    private String getCompletedAtOffsetMins;

    /**
     * All question responses travel as one string under "question_responses". Any joining or
     * encoding is done by the caller.
     */
    @SerializedName(value = "question_responses")
    private String responses;

    /**
     * Boxed, so leaving it unset sends or reads null rather than false.
     */
    @SerializedName(value = "result")
    private Boolean result;

    /**
     * Serialised as "survey_uuid", which links this response to the Survey with the same uuid.
     */
    @SerializedName(value = "survey_uuid")
    private String uuid;

    /**
     * Empty constructor, with every field starting null until the setters are called.
     */
    public SurveyResponse() {

    }

    public String getCompletedAt() {
        return completedAt;
    }

    public String getGetCompletedAtOffsetMins() {
        return getCompletedAtOffsetMins;
    }

    public String getResponses() {
        return responses;
    }

    public Boolean getResult() {
        return result;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public void setGetCompletedAtOffsetMins(String getCompletedAtOffsetMins) {
        this.getCompletedAtOffsetMins = getCompletedAtOffsetMins;
    }

    public void setResponses(String responses) {
        this.responses = responses;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
