/*
 * Stand-in for what an opening trigger asks the scan to do with a reader
 * (com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction).
 */
package com.assaabloy.mobilekeys.api.ble;

public final class OpeningTriggerAction {

    private static final OpeningTriggerAction NO_ACTION = new OpeningTriggerAction(null, null);

    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(Reader reader, OpeningType openingType) {
        this.reader = reader;
        this.openingType = openingType;
    }

    public static OpeningTriggerAction noAction() {
        return NO_ACTION;
    }

    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(reader, openingType);
    }

    public Reader reader() {
        return reader;
    }

    public OpeningType openingType() {
        return openingType;
    }
}
