package com.drarafen.id.sdk.utils;

import static com.drarafen.id.sdk.config.BCIDBiometricLanguage.BCIDBiometricLanguageEnglish;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageFailedInternal;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageFailedInternet;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageFailedNetwork;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageFailedNotEnrolled;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageFailedTimeout;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageFailedUnauthorized;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageNone;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageVerificationExpired;
import static com.drarafen.id.sdk.config.BCIDBiometricMessage.BCIDBiometricMessageVerificationIdentityNotMatch;
import static com.drarafen.id.sdk.config.BCIDBiometricProcess.BCIDBiometricProcessAuthorization;
import static com.drarafen.id.sdk.config.BCIDBiometricProcess.BCIDBiometricProcessEnrollment;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.config.BCIDBiometricMessage;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.config.BCSdkConfigureStringManager;

/**
 * Singleton class responsible for getting and displaying error messaging
 */
public class ErrorMessages
{
	/**  Instance of ErrorMessages **/
	private static final ErrorMessages INSTANCE = new ErrorMessages();
	/**  Application context **/
	private Context                    context;
	/**  Activity running **/
	private AppCompatActivity activity;

	private ErrorMessages()
	{

	}

	/**
	 * Gets an instance of ErrorMessages
	 * Pre-requisites none
	 * Post-requisites instance of ErrorMessages is returned
	 *
	 * @param ctx
	 *            An application context
	 * @return An instance of ErrorMessages
	 */
	public static ErrorMessages getInstance(Context ctx){
		INSTANCE.context = ctx;
		try{
			// Non-activity contexts only log the cast failure; the context field is still replaced
			// on the shared instance.
			INSTANCE.activity = (AppCompatActivity) ctx;
		}  catch (ClassCastException e){ e.printStackTrace(); }
		return INSTANCE;
	}

	/**
	 * Returns a respective error message
	 * Pre-requisites none
	 * Post-requisites if configured new user configured message is returned
	 * otherwise default is returned
	 *
	 * @param modality
	 *            The modality that was used
	 * @param error
	 *            The error defined by the SDK
	 * @return Error message defined by the user
	 */
	public String getErrorMessage(BCIDBiometricModality modality,final BCSDKError error){

		// Generic fallback used when the error is null or has no case below.
		String errorMessage = context.getString(R.string.sdk_default_error);

		if(error == null)
			return errorMessage;

		// Errors without a case, and WELLNESS_FAIL, keep the None key, so a configured override
		// for None applies to them.
		BCIDBiometricMessage messageName = BCIDBiometricMessageNone;

		switch (error)
		{
			case NO_INTERNET:
				messageName = BCIDBiometricMessageFailedInternet;
				errorMessage = context.getString(R.string.sdk_no_internet);
				break;
			case INTERNAL_ERROR:
				messageName = BCIDBiometricMessageFailedInternal;
				errorMessage = context.getString(R.string.sdk_internal_error);
				break;
			case NETWORK_FAILURE:
				messageName = BCIDBiometricMessageFailedNetwork;
				errorMessage = context.getString(R.string.sdk_network_failure);
				break;
			case VERIFICATION_EXPIRED:
				messageName = BCIDBiometricMessageVerificationExpired;
				errorMessage = context.getString(R.string.sdk_requests_expired);
				break;
			case VERIFICATION_TIME_OUT:
				messageName = BCIDBiometricMessageFailedTimeout;
				errorMessage = context.getString(R.string.sdk_requests_timed_out);
				break;
			case VERIFICATION_FAIL:
				messageName = BCIDBiometricMessageVerificationIdentityNotMatch;
				errorMessage = context.getString(R.string.sdk_requests_identity_not_match);
				break;
			case UNAUTHORIZED:
				messageName = BCIDBiometricMessageFailedUnauthorized;
				errorMessage = context.getString(R.string.sdk_operation_not_permitted);
				break;
			case WELLNESS_FAIL:
				errorMessage = context.getString(R.string.sdk_wellness_check_fail);
				break;
		}

		// A configured message for this modality and key takes priority over the built-in text; an
		// empty result means none is configured.
		final String message = new BCSdkConfigureStringManager(context)
				.setProcess(BCIDBiometricProcessAuthorization)
				.setLanguage(BCIDBiometricLanguageEnglish)
				.setModality(modality)
				.get(messageName.name());

		if (message.isEmpty())
			return errorMessage;

		return message;
	}


	/**
	* Sets the given window to be fullscreen
	* Pre-requisite none
	* Post-requisite given window is in fullscreen mode
	* @param window
	*           The activity window
	*/
	public void setFullScreen(Window window){

		if (window != null)
		{
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * Returns a respective error message
	 * Pre-requisites none
	 * Post-requisites if configured new user configured message is returned
	 * otherwise default is returned
	 *
	 * @param modality
	 *            The modality that was used
	 * @param error
	 *            The error defined by the SDK
	 * @return Error message defined by the user
	 */
	public String getEnrollErrorMessage(BCIDBiometricModality modality,final BCSDKError error){
		// Enrollment errors use their own wording; any unlisted error maps to the not-enrolled
		// key.
		String errorMessage = context.getString(R.string.enroll_setup_enroll_fail);

		if(error == null)
			return errorMessage;

		BCIDBiometricMessage messageName;

		switch (error)
		{
			case NO_INTERNET:
				messageName = BCIDBiometricMessageFailedInternet;
				errorMessage = context.getString(R.string.enroll_setup_sdk_no_internet);
				break;
			case INTERNAL_ERROR:
				messageName = BCIDBiometricMessageFailedInternal;
				errorMessage = context.getString(R.string.enroll_setup_enroll_internal_error);
				break;
			case NETWORK_FAILURE:
				messageName = BCIDBiometricMessageFailedNetwork;
				errorMessage = context.getString(R.string.enroll_setup_enroll_network_fail);
				break;
			case UNAUTHORIZED:
				messageName = BCIDBiometricMessageFailedUnauthorized;
				errorMessage = context.getString(R.string.enroll_setup_enroll_unauthorized);
				break;
			case ENROLL_TIME_OUT:
				messageName = BCIDBiometricMessageFailedTimeout;
				errorMessage = context.getString(R.string.enroll_setup_enroll_time_out);
				break;
			default:
				messageName = BCIDBiometricMessageFailedNotEnrolled;
				errorMessage = context.getString(R.string.enroll_setup_enroll_fail);
				break;
		}

		// Looks up the enrollment process, where getErrorMessage looks up the authorization one.
		final String message = new BCSdkConfigureStringManager(context)
				.setProcess(BCIDBiometricProcessEnrollment)
				.setLanguage(BCIDBiometricLanguageEnglish)
				.setModality(modality)
				.get(messageName.name());

		if (message.isEmpty())
			return errorMessage;

		return message;
	}
}
