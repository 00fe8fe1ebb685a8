package com.drarafen.id.sdk.utils;

import androidx.annotation.Keep;

/**
 * Each constant's name is part of the SDK's public result contract, so renaming one changes what
 * callers receive.
 */
@Keep
public enum BCSDKError
{
	/**
	 * Network error
	 **/
	NO_INTERNET,

	NETWORK_FAILURE,
	/**
	 * Internal error
	 */
	INTERNAL_ERROR,
	VERIFICATION_EXPIRED,
	VERIFICATION_FAIL,
	VERIFICATION_TIME_OUT,
	NO_ERROR,
			
	/**
	 * The parameters is null or format of parameters type is wrong
	 */
	INVALID_PARAMETERS,

	/**  SDK is not initialized **/
	SDK_NOT_INITIALIZED,

	MODALITY_NOT_STARTED,
	AUTHENTICATOR_NOT_ACTIVATED,
	AUTHENTICATOR_NOT_ENROLLED,
	AUTHENTICATOR_ALREADY_ENROLLED,
	UNAUTHORIZED,
	SDK_VERSION_NOT_SUPPORTED,

	/**
	 * The activation key is expired.
	 */
	ACTIVATION_KEY_EXPIRED,

	/**
	 * The activation key is invalid.
	 */
	ACTIVATION_KEY_INVALID,

	/**
	 * The activation key is used.
	 */
	ACTIVATION_KEY_USED,

	/**
	 * The activation key is suspended.
	 */
	ACTIVATION_KEY_SUSPENDED,

	ENROLL_FAIL,

	ENROLL_TIME_OUT,

	WELLNESS_FAIL
}
