/*
 * Stand-in for the mobile-key library's BLE scan configuration (com.assaabloy.mobilekeys.api.ble),
 * built with its Builder. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api.ble;

public final class ScanConfiguration {

    private final RootOpeningTrigger rootOpeningTrigger;

    private ScanConfiguration(Builder builder) {
        this.rootOpeningTrigger = new RootOpeningTrigger(builder.openingTriggers);
    }

    public RootOpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public static final class Builder {
        private final OpeningTrigger[] openingTriggers;

        public Builder(OpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.openingTriggers = openingTriggers.clone();
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
