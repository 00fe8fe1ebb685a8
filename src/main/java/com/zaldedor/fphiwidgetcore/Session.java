/*
 * Process-wide singleton that holds an active flag and a list of SessionListener objects;
 * getInstance creates it lazily on first use.
 */
package com.zaldedor.fphiwidgetcore;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session instance;

    private boolean active = false;

    /**
     * Swaps in a new instance that keeps only the active flag, so listeners added to the old
     * instance are not carried over and callers holding the old reference keep the old object.
     */
    public static void reset() {
        if (instance == null)
            instance = new Session();
        else
            instance = new Session(instance.isActive());
    }

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }

        return instance;
    }

    private Session(boolean active) {
        this.active = active;
    }

    private Session() {}

    private List<SessionListener> listeners = new ArrayList<>();

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {}

    public boolean isActive() {
        return active;
    }
}
