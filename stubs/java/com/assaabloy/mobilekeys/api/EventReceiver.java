/*
 * Stand-in for the mobile-key library's event receiver (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public interface EventReceiver {

    void onEvent(Object event);
}
