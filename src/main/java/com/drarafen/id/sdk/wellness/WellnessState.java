package com.drarafen.id.sdk.wellness;

import java.util.ArrayList;
import java.util.List;

public class WellnessState {
    private static final WellnessState instance = new WellnessState();
    private String timestamp;
    private Boolean allChecked;
    private List<Boolean> answers = new ArrayList<>();

    private WellnessState() {
    }

    public static WellnessState getInstance() {
        return instance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Boolean getAllChecked() {
        return allChecked;
    }

    /**
     * Leaves the timestamp untouched, and clears in place whatever list setAnswers last stored.
     */
    public void reset() {
        allChecked = false;
        answers.clear();
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAllChecked(Boolean allChecked) {
        this.allChecked = allChecked;
    }

    public void setAnswers(List<Boolean> answers) {
        this.answers = answers;
    }
}
