package com.jalvibex.library;

/**
 * What a capture decision is made in; the triggers here decide from the app state and the
 * trigger state alone, so it carries nothing yet.
 */
public class CaptureContext {
}
