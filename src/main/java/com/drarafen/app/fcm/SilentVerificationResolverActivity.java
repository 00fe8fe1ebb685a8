/*
 * Screen with no title bar, launched from the notification buttons, that records an Accept or Deny
 * answer for a verification without further input. It initializes the SDK with the raw license
 * text, syncs server data, then sends the answer for the intent's verification id. Once the SDK
 * calls back, it cancels notification 0 and closes.
 */
package com.drarafen.app.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drarafen.app.R;
import com.drarafen.app.activation.ActivationHelper;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.interfaces.SyncServerDataResponse;
import com.drarafen.id.sdk.utils.BCSDKError;

public class SilentVerificationResolverActivity extends AppCompatActivity {


	private void setupFullscreen() {
		Window window = getWindow();
		if( window != null ) {
			window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}

		ActionBar actionBar = getSupportActionBar();
		if( actionBar != null ) {
			actionBar.hide();
		}
	}

	public void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
		nMgr.cancel(0);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);

		setupFullscreen();

		Bundle bundle = new Bundle();
		bundle.putString("zaldedor_license_key", ActivationHelper.getInstance().readRawResource(this, R.raw.license));
		BioSdk.getInstance().initialize(this, R.xml.network_security_config, bundle, null, true );

		String verificationId = getIntent().getStringExtra("verification_id");
		// Any action other than Accept, compared without case, counts as a denial, so the Deny
		// button sends false.
		boolean accept = getIntent().getAction().equalsIgnoreCase("Accept");

		BioSdk.getInstance().syncServerData( SilentVerificationResolverActivity.this, new SyncServerDataResponse() {
			@Override
			public void onError(BCSDKError error) {
				// A failed sync closes the screen but leaves the notification in place, so its
				// buttons can be pressed again.
				finish();
			}

			@Override
			public void onSuccess() {
				BioSdk.getInstance().updateVerification(verificationId, (result, data) -> {
					cancelNotification();
					finish();
				}, accept );
			}
		});
	}

}
