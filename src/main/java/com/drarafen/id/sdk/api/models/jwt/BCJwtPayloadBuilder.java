/*
 * Fluent builder for BCJwtPayload. Each setter stores its value and returns this so calls can be
 * chained.
 */
package com.drarafen.id.sdk.api.models.jwt;

public class BCJwtPayloadBuilder {
    private Long tokenExpiration;
    private String encryptedJwt;

    public BCJwtPayloadBuilder() {
    }

    public BCJwtPayloadBuilder setTokenExpiration(Long tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
        return this;
    }

    public BCJwtPayloadBuilder setEncryptedJwt(String encryptedJwt) {
        this.encryptedJwt = encryptedJwt;
        return this;
    }

    /**
     * Any value that was never set reaches the payload as null. The builder keeps its fields after
     * each call, so repeated calls give separate objects with the same values.
     */
    public BCJwtPayload build() {
        return new BCJwtPayload(tokenExpiration, encryptedJwt);
    }
}
