/*
 * Carries the access key, activation key and server URL as plain strings with getters and setters;
 * each starts as null and is stored exactly as set, with no parsing or checks.
 */
package com.drarafen.id.sdk.models;

import androidx.annotation.Keep;

/**
 * Contains parsed parameters from the activation string.
 */
@Keep
public class ServerInfo {
    private String accessKey;
    private String activationKey;
    private String url;

    public String getAccessKey() {
        return accessKey;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public String getUrl() {
        return url;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
