/*
 * Stand-in for the mobile-key library's configuration (com.assaabloy.mobilekeys.api), built with
 * its Builder. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api;

public final class MobileKeysApiConfiguration {

    private final String siteId;
    private final String applicationId;

    private MobileKeysApiConfiguration(String siteId, String applicationId) {
        this.siteId = siteId;
        this.applicationId = applicationId;
    }

    public static final class Builder {
        private String siteId;
        private String applicationId;

        public Builder setSiteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public MobileKeysApiConfiguration build() {
            return new MobileKeysApiConfiguration(siteId, applicationId);
        }
    }
}
