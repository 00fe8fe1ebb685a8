/*
 * Stand-in for what an opening trigger asks the scan to do with a reader
 * (com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction).
 */
package com.assaabloy.mobilekeys.api.ble;

public final class OpeningTriggerAction {

    private static final OpeningTriggerAction NO_ACTION = new OpeningTriggerAction();

    private OpeningTriggerAction() {
    }

    public static OpeningTriggerAction noAction() {
        return NO_ACTION;
    }
}
