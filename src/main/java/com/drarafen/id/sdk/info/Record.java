package com.drarafen.id.sdk.info;

/**
 * Base type of the records the collectors fill and of the user record.
 */
public class Record {
}
