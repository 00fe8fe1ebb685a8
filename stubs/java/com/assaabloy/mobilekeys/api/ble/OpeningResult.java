/*
 * Stand-in for the result of a closed reader connection (com.assaabloy.mobilekeys.api.ble).
 */
package com.assaabloy.mobilekeys.api.ble;

public final class OpeningResult {

    private final OpeningStatus status;
    private final String reason;
    private final OpeningType openingType;

    public OpeningResult(OpeningStatus status, String reason, OpeningType openingType) {
        this.status = status;
        this.reason = reason;
        this.openingType = openingType;
    }

    @Override
    public String toString() {
        return "OpeningResult{" + status + ", " + reason + ", " + openingType + "}";
    }
}
