package com.drarafen.id.sdk;

/**
 * Marker interface parameterized by a value type.
 *
 * @param <V> The value type.
 */
public interface EventSource<V> { }
