/*
 * Stand-in for the progress event of a mobile-key transaction (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public final class ProgressEvent {
}
