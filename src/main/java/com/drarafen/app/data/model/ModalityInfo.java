package com.drarafen.app.data.model;

/**
 * A biometric modality of the user and whether it is enrolled.
 */
public class ModalityInfo {
    private String name;
    private boolean enrolled;

    public ModalityInfo(String name, boolean enrolled) {
        this.name = name;
        this.enrolled = enrolled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }
}
