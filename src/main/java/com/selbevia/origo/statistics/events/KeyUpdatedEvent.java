/*
 * Declares the key-updated statistics event, which only passes its event type to the base class.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.AbstractStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class KeyUpdatedEvent extends AbstractStatisticsEvent {
    public KeyUpdatedEvent() {
        super(StatisticsEvent.EventType.KEY_UPDATED);
    }
}
