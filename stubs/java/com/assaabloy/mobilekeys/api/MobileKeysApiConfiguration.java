/*
 * Stand-in for the mobile-key library's configuration (com.assaabloy.mobilekeys.api), built with
 * its Builder. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api;

public final class MobileKeysApiConfiguration {

    private MobileKeysApiConfiguration() {
    }

    public static final class Builder {

        public Builder setSiteId(String siteId) {
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public MobileKeysApiConfiguration build() {
            return new MobileKeysApiConfiguration();
        }
    }
}
