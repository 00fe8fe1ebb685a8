/*
 * Stand-in for the mobile-key library's BLE scan configuration (com.assaabloy.mobilekeys.api.ble),
 * built with its Builder. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api.ble;

public final class ScanConfiguration {

    private final RootOpeningTrigger rootOpeningTrigger;
    private final int lockServiceCode;
    private final boolean allowBackgroundScanning;

    private ScanConfiguration(Builder builder) {
        this.rootOpeningTrigger = new RootOpeningTrigger(builder.openingTriggers);
        this.lockServiceCode = builder.lockServiceCode;
        this.allowBackgroundScanning = builder.allowBackgroundScanning;
    }

    public RootOpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public static final class Builder {
        private final OpeningTrigger[] openingTriggers;
        private final int lockServiceCode;
        private boolean allowBackgroundScanning;

        public Builder(OpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.openingTriggers = openingTriggers.clone();
            this.lockServiceCode = lockServiceCode;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
