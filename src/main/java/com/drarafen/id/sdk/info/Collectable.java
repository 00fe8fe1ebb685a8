/*
 * Marker interface with no methods, implemented by every collector class.
 */
package com.drarafen.id.sdk.info;

public interface Collectable {
}
