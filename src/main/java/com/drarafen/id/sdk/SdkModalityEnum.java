package com.drarafen.id.sdk;

/*
 * Enum for all the modalities supported
 * - VOICE
 * - FINGER
 * - FACE
 * - NONE
 */


public enum SdkModalityEnum {
    VOICE,
    FINGER,
    FACE,
    NONE
}
