package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the statistics events: holds the event type; reports no entries unless a subclass does.
 */
public abstract class AbstractStatisticsEvent implements StatisticsEvent {

    private final EventType eventType;

    protected AbstractStatisticsEvent(EventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public Map<String, Number> nfcVerified() {
        // Shared immutable empty map; a subclass with entries overrides this instead of adding to
        // it.
        return Collections.emptyMap();
    }
}
