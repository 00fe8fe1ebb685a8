/*
 * Android service that starts the HID engine when it is created and keeps itself in the foreground
 * with the ongoing notification. It passes itself as the engine's status listener. When a near
 * reader is reported, it shows a short toast and asks BioSdk to post the mobile credentials push
 * message. Reader connection events are only logged.
 */
package com.drarafen.id.sdk.hid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

public class ReaderScanService extends Service implements HidSdkManager.HidStatusListener, ReaderConnectionListener {

    @Override
    public void onCreate() {
        super.onCreate();
        HidPreferences preferences = new HidPreferences(this);
        HidSdkManager hidSdkManager = HidSdkManager.getInstance(preferences);
        // start() returns false when HID is disabled, the library is not initialized, the endpoint
        // is not set up or no keys are issued. The service stays alive in each of these cases and
        // only logs the failure.
        boolean success = hidSdkManager.start(this, this);
        if (!success) {
            Log.d("ReaderScanService", "Cannot start mobile credential engine from the service");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is promoted to the foreground with notification id 101 on each start
        // command. START_STICKY asks the system to recreate the service after it is killed, which
        // runs onCreate and start() again.
        startForeground(101, HidNotifications.createForegroundNotification(this));
        return START_STICKY;
    }

    @Override
    public void onInRangeChanged(boolean hasReaderInRange) {

        // Only a true value acts; a false value does nothing.
        if (hasReaderInRange) {
            Log.d("ReaderScanService", "In range");
            String message = "Sending push notification..";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, message, duration);
            toast.show();
            BioSdk.getInstance().createPushNotificationForMobileCredentials(getString(R.string.mobile_credentials_push_message));
        }

    }

    @Override
    public void onStatusChanged(String status) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // commands.
        return null;
    }

    @Override
    public void onReaderConnectionOpened(Reader readerDevice, OpeningType origoOpeningType) {
        Log.d("ReaderScanService", "Connection opened");
    }

    @Override
    public void onReaderConnectionClosed(Reader readerDevice, OpeningResult origoConnectionClosedReason) {
        Log.d("ReaderScanService", "Connection closed");

    }

    @Override
    public void onReaderConnectionFailed(Reader readerDevice, OpeningType origoOpeningType, OpeningStatus origoOpeningStatus) {
        Log.d("ReaderScanService", "Connection failed");

    }
}
