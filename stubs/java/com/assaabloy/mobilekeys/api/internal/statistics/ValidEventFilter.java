/*
 * Stand-in for the mobile-key library's set of event names it may record
 * (com.assaabloy.mobilekeys.api.internal.statistics).
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ValidEventFilter {

    private final Set<String> events;

    public ValidEventFilter(Set<String> events) {
        this.events = Collections.unmodifiableSet(new HashSet<>(events));
    }

    public Set<String> getEvents() {
        return events;
    }
}
