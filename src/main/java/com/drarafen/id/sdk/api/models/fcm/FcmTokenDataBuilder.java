package com.drarafen.id.sdk.api.models.fcm;

/**
 * Collects the values of a push-endpoint update; unset values are built as null.
 */
public class FcmTokenDataBuilder {

    private String platform;
    private String environment;
    private String packageName;
    private String token;

    public FcmTokenDataBuilder() {
    }

    public FcmTokenDataBuilder setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public FcmTokenDataBuilder setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public FcmTokenDataBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public FcmTokenDataBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public BCFcmTokenData build() {
        return new BCFcmTokenData(platform, environment, packageName, token);
    }
}
