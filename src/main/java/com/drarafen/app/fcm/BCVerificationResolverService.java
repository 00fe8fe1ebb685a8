/*
 * IntentService that answers a verification in the background. For an intent with action "vi", it
 * initializes the SDK with the license text from a raw resource, syncs server data, then sends an
 * acceptance for the intent's verification id. Notification 0 is cancelled when the sync fails or
 * once the update reports back, whatever its result.
 */
package com.drarafen.app.fcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarafen.app.R;
import com.drarafen.app.activation.ActivationHelper;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.interfaces.SyncServerDataResponse;
import com.drarafen.id.sdk.utils.BCSDKError;

public class BCVerificationResolverService extends IntentService {

	public BCVerificationResolverService() {
		super("BCVerificationResolverService");
	}

	/**
	 * Initialization comes before the sync, and the update is issued only from the sync's success
	 * callback.
	 */
	private void resolveVerification(final String verificationId, final boolean accept) {

		Bundle bundle = new Bundle();
		bundle.putString("zaldedor_license_key", ActivationHelper.getInstance().readRawResource(this, R.raw.license));
		BioSdk.getInstance().initialize(this, R.xml.network_security_config, bundle, null, false);

		BioSdk.getInstance().syncServerData( BCVerificationResolverService.this, new SyncServerDataResponse() {
			@Override
			public void onError(BCSDKError error) {
				cancelNotification();
			}

			@Override
			public void onSuccess() {
				BioSdk.getInstance().updateVerification(verificationId, (result, data) -> {
					cancelNotification();
				}, accept );
			}
		});
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent becomes an empty action, which matches nothing, so the service does no
		// work.
		String action = intent != null ? intent.getAction() : "";
		if( action.equalsIgnoreCase("vi") ) {
			resolveVerification(intent.getStringExtra("verification_id"), true );
		}
	}

	// Code to cancel the notification
	public void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
		nMgr.cancel(0);
	}
}
