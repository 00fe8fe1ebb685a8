/*
 * Enumerates voice, eye, finger and face modalities, plus a NONE value.
 */
package com.drarafen.id.sdk.utils;

public enum ModalityEnum
{
	VOICE,
	EYE,
	FINGER,
	FACE,
	NONE
}
