/*
 * Stand-in for the scan configuration's root opening trigger (com.assaabloy.mobilekeys.api.ble):
 * it passes each scan event to the triggers added to it.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RootOpeningTrigger implements OpeningTrigger {

    private final List<OpeningTrigger> triggers = new CopyOnWriteArrayList<>();

    RootOpeningTrigger(OpeningTrigger[] triggers) {
        for (OpeningTrigger trigger : triggers) {
            add(trigger);
        }
    }

    public void add(OpeningTrigger trigger) {
        if (!triggers.contains(trigger)) {
            triggers.add(trigger);
        }
    }

    @Override
    public OpeningTriggerAction onReaderUpdate(Reader reader) {
        for (OpeningTrigger trigger : triggers) {
            trigger.onReaderUpdate(reader);
        }
        return OpeningTriggerAction.noAction();
    }

    @Override
    public void onNoReadersInRange() {
        for (OpeningTrigger trigger : triggers) {
            trigger.onNoReadersInRange();
        }
    }

    @Override
    public void onScanningStarted() {
        for (OpeningTrigger trigger : triggers) {
            trigger.onScanningStarted();
        }
    }

    @Override
    public void onScanningStopped() {
        for (OpeningTrigger trigger : triggers) {
            trigger.onScanningStopped();
        }
    }
}
