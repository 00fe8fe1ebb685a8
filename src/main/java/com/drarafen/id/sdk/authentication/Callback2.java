/*
 * Generic interface that declares no methods.
 */
package com.drarafen.id.sdk.authentication;

public interface Callback2<V> {
}
