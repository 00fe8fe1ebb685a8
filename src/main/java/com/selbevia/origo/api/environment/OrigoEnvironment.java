/*
 * Gives a subclass of the library Environment that passes null for all three super-constructor
 * arguments.
 */
package com.selbevia.origo.api.environment;

import com.assaabloy.mobilekeys.api.tsm.Environment;

public class OrigoEnvironment extends Environment {

    /**
     * Protected, so only subclasses or code in this package can create it.
     */
    protected OrigoEnvironment() {
        super(null, null, null);
    }

}
