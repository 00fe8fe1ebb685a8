package com.veldenia.smma;

/**
 * Smma Marker interface.
 */
public interface SmmaMarker {}
