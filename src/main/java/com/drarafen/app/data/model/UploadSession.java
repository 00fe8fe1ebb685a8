package com.drarafen.app.data.model;

/**
 * One pending request card. PendingRequestsFragment fills it with setToken (the verification
 * message, shown as the title), acknowledge (the message), setFileName (the verification uuid)
 * and setUrl (the formatted time, shown as the subtitle).
 */
public class UploadSession {
    private String title;
    private String message;
    private String verificationUuid;
    private String subtitle;

    public void setToken(String token) {
        this.title = token;
    }

    public void acknowledge(String message) {
        this.message = message;
    }

    public void setFileName(String fileName) {
        this.verificationUuid = fileName;
    }

    public void setUrl(String url) {
        this.subtitle = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getVerificationUuid() {
        return verificationUuid;
    }
}
