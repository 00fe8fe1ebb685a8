/*
 * Receives push messages and turns a verification request into either an in-app broadcast or a
 * system notification. onMessageReceived pulls the verification id, factor count, modality list,
 * body text and wellness flag from a JSON string in the data payload. It fills in one factor and
 * four modalities when those are absent, then picks the path by whether App reports the app in the
 * foreground. The notification path posts under id 0, and its Accept and Deny buttons start
 * SilentVerificationResolverActivity, which cancels id 0 once the SDK records the answer.
 * onNewToken saves the first push token and hands later ones to AppHelper.
 */
package com.drarafen.app.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.drarafen.app.App;
import com.drarafen.app.AppHelper;
import com.drarafen.app.R;
import com.drarafen.app.activation.SplashActivity;
import com.drarafen.app.data.PreferenceStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BCFirebaseMessagingService extends FirebaseMessagingService {

    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (loggingEnabled)
            Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Boxed types let a missing key stay null so the defaults below can fill it in; the
        // wellness flag starts as false instead.
        Double modalityFactors = null;
        List<String> modalitySubset = null;
        String verificationId = null;
        Boolean wellnessEnabled = false;
        String message = null;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String map = remoteMessage.getData().get("drarafen");
            // The whole payload is JSON under the "drarafen" key. If that key is missing the map
            // is null, and the containsKey calls below throw.
            Map<String, Object> jsonString = new Gson().fromJson(map, Map.class);

            if (jsonString.containsKey("verification_id"))
                verificationId = (String) jsonString.get("verification_id");
            
            // Gson decodes every JSON number inside a plain Map as a Double, so a factor count
            // arrives as 1.0 rather than 1 and must be read as Double.
            if (jsonString.containsKey("modality_factors"))
                modalityFactors = (Double) jsonString.get("modality_factors");
            
            if (jsonString.containsKey("modality_subset"))
                modalitySubset = (List<String>) jsonString.get("modality_subset");
            
            if (jsonString.containsKey("body"))
                message = (String) jsonString.get("body");

            // A JSON null under this key stores null, which the check below turns back into false.
            if (jsonString.containsKey("wellness_enabled"))
                wellnessEnabled = (Boolean) jsonString.get("wellness_enabled");

            if (wellnessEnabled == null)
                wellnessEnabled = false;



            if (loggingEnabled)
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());


        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Default to one factor across all modalities
        int factors = (modalityFactors != null) ? modalityFactors.intValue() : 1;
        // intValue truncates, so 2.0 gives 2 and 1.9 gives 1. When no subset arrives, all four
        // modality names are used.
        if( modalitySubset == null ) {
            modalitySubset = new ArrayList<>();
            modalitySubset.add("face");
            modalitySubset.add("voice");
            modalitySubset.add("eye");
            modalitySubset.add("fingerprint");
        }

        // Foreground delivery flattens the subset with toString, for example "[face, voice]". The
        // background path keeps the list because the button choice inspects its size and first
        // entry.
        if( App.isInForeground() )
            broadcastNotification(message, verificationId, factors, modalitySubset.toString());
        else
            showNotification( verificationId, message, factors, modalitySubset, wellnessEnabled);
    }

    /**
     * Send broadcast message to App in foreground
     */
    private void broadcastNotification( String message, String verificationId, int factor, String subset ) {
        // Pass the message to App
        Intent pushNotification = new Intent(PUSH_NOTIFICATION);
        // This extra is keyed verificationId, while the notification intents use verification_id,
        // so receivers on each path read different names.
        pushNotification.putExtra("message", message);
        pushNotification.putExtra("verificationId", verificationId);
        pushNotification.putExtra("factor", factor);
        pushNotification.putExtra("subset", subset);


        // Broadcast it so that the App should handle
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        PreferenceStore store = new PreferenceStore(this);
        AppHelper helper = new AppHelper(getApplicationContext());
        // The first token is only saved, for ActivationHelper.updateFcmToken to read back later.
        // Once a token exists, each new one goes to AppHelper and the stored value is not replaced
        // here.
        if( store.getFcmRefreshToken() == null )
            store.setFcmRefreshToken(s);
        else
            helper.sendFcmToken(s);
    }


    public static final String TAG = "BCFirebaseMsgService";
    /**
     * Gates only the payload debug logs; the notification body and refreshed token logs are
     * written regardless.
     */
    boolean loggingEnabled = true;
    private static final String PUSH_NOTIFICATION = "pushNotification";
    /**
     * Looked up on the first notification and reused while this service instance lives.
     */
    private android.app.NotificationManager notificationManager;

    public BCFirebaseMessagingService() {
        super();
    }

    /**
     * Posts nothing below Android O, because every step sits inside the version check. Otherwise
     * it builds the notification on channel cid and posts it under id 0, replacing any earlier
     * verification notification still shown.
     */
    public void showNotification( String verificationId, String message, int factors, List<String> modalitySubset, Boolean wellnessEnabled ) {
        Bitmap icon;
        String channelName;
        NotificationChannel channel;
        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        channelName = getString(R.string.CHANNEL_NAME);
        getString(R.string.CHANNEL_ID);
        getString(R.string.NOTIFICATION_CHANNEL_DESCRIPTION);

        if (this.notificationManager == null) {
            this.notificationManager = (android.app.NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created only when missing, so its importance and vibration are fixed
            // by the first creation and edits here do not change an existing channel.
            channel = notificationManager.getNotificationChannel("cid");

            if (channel == null) {
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel("cid", channelName, importance);
                channel.enableVibration(true);
                long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                channel.setVibrationPattern(pattern);

                this.notificationManager.createNotificationChannel(channel);
            }

            //Creating notification using builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(     this, "cid");

            // Open application when notifications is selected
            Intent notificationIntent = new Intent(this, SplashActivity.class);
            // Tapping the body opens the splash screen with the same four extras as the buttons
            // but with no action set.
            notificationIntent.putExtra("verification_id", verificationId);
            notificationIntent.putExtra("factor", factors);
            notificationIntent.putExtra("subset", modalitySubset.toString());
            notificationIntent.putExtra("message", message);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // All four pending intents share request code 0. They stay distinct only because their
            // target class or action differs, since extras are ignored when the system matches
            // pending intents.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            // Handler for Accepted Notification
            Intent acceptIntent = new Intent(this, SilentVerificationResolverActivity.class);
            acceptIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            acceptIntent.putExtra("verification_id", verificationId);
            acceptIntent.putExtra("factor", factors);
            acceptIntent.putExtra("subset", modalitySubset.toString());
            acceptIntent.putExtra("message", message);
            // The resolver activity reads this action as accept = true; Deny gives false.
            acceptIntent.setAction("Accept");

            // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the button
            // carries this message's verification id and not one from an earlier notification.
            PendingIntent pendingIntentAccept = PendingIntent.getActivity(this, 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Handler for accepted and open App
            Intent openSplashIntent = new Intent(this, SplashActivity.class);
            // Also tagged Accept but aimed at the splash screen; only the single-face branch below
            // uses it.
            openSplashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            openSplashIntent.putExtra("verification_id", verificationId);
            openSplashIntent.putExtra("factor", factors);
            openSplashIntent.putExtra("subset", modalitySubset.toString());
            openSplashIntent.putExtra("message", message);
            openSplashIntent.setAction("Accept");

            PendingIntent pendingIntentOpenSplash = PendingIntent.getActivity(this, 0, openSplashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Handler for Rejected Notification
            Intent rejectIntent = new Intent(this, SilentVerificationResolverActivity.class);
            rejectIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            rejectIntent.putExtra("verification_id", verificationId);
            rejectIntent.putExtra("factor", factors);
            rejectIntent.putExtra("subset", modalitySubset.toString());
            rejectIntent.putExtra("message", message);
            rejectIntent.setAction("Deny");

            PendingIntent pendingIntentReject = PendingIntent.getActivity(this, 0, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Set notification parameters such as small icon, title, text and content intent
            builder.setContentTitle(channelName);
            builder.setSmallIcon(android.R.drawable.ic_popup_reminder);
            builder.setContentText((CharSequence) message);
            builder.setColor(Color.WHITE);
            builder.setAutoCancel(true)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setLargeIcon(icon);
            // Big Text Style
            NotificationCompat.BigTextStyle bitStyle = new NotificationCompat.BigTextStyle();
            bitStyle.bigText(message);
            builder.setStyle(bitStyle);

            // Vibration pattern
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            builder.setVibrate(pattern);

            // Add Accept and Reject Buttons
            if (factors == 0 && wellnessEnabled == false) {
                // With zero factors and wellness off, both buttons resolve the request in the
                // background activity without opening the app.
                builder.addAction(android.R.drawable.ic_popup_reminder, "Accept", pendingIntentAccept);
                builder.addAction(android.R.drawable.ic_popup_reminder, "Deny", pendingIntentReject);
            } else if (factors == 1 && modalitySubset.size() == 1 && modalitySubset.get(0).equalsIgnoreCase("face")) {
                // One factor limited to face sends Accept to the splash screen instead. Every
                // other mix of factors and modalities gets no buttons, leaving only the tap that
                // opens the splash screen.
                builder.addAction(android.R.drawable.ic_popup_reminder, "Accept", pendingIntentOpenSplash);
                builder.addAction(android.R.drawable.ic_popup_reminder, "Deny", pendingIntentReject);
            }

            // Finally build and push notifications
            Notification notification = builder.build();
            // Id 0 is the one the resolver service and activity cancel once the answer is
            // recorded.
            this.notificationManager.notify(0, notification);
        }
    }

}
