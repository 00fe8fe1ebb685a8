package com.selbevia.origo.statistics;

import java.util.Map;

/**
 * A statistics event: its type and the numeric entries it reports.
 */
public interface StatisticsEvent {

    EventType getEventType();

    /**
     * Entry names mapped to numeric values; empty when the event reports none.
     */
    Map<String, Number> nfcVerified();

    enum EventType {
        KEY_ISSUED,
        KEY_REVOKED,
        KEY_UPDATED
    }
}
