/*
 * Builds the ongoing notification that a foreground service shows while the mobile credential
 * engine runs. On API 26 and later it first registers the "unlock" channel. It then takes a
 * builder from createNotificationBuilder, which applies the app's primary color and round logo,
 * and adds the running text and the ongoing flag.
 */
package com.drarafen.id.sdk.hid;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.drarafen.id.sdk.R;

import java.util.Objects;

/**
 * Class providing helper methods to build notifications related to MC
 */
public final class HidNotifications {

    /**
     * The channel is created before building because, on API 26 and later, a notification posted
     * to a channel id that was never registered is not displayed. The id "unlock" here must match
     * the one in createNotificationChannel2.
     */
    public static Notification createForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel2(context);
        }

        String channelId = "unlock";
        NotificationCompat.Builder mBuilder = createNotificationBuilder(context, channelId);
        mBuilder.setContentText("Acme Mobile Credentials service running");
        mBuilder.setOngoing(true);
        mBuilder.setPriority(-1);

        return mBuilder.build();
    }

    @TargetApi(26)
    private static void createNotificationChannel2(Context context) {
        String id = "unlock";
        String name = "Mobile Credentials";
        // Low importance keeps the persistent status notification quiet. Creating a channel whose
        // id already exists does not add a second channel, so repeating this on each build does
        // not duplicate it.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        Objects.requireNonNull(context.getSystemService(NotificationManager.class))
            .createNotificationChannel(channel);
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mBuilder.setSmallIcon(R.drawable.drarafen_id_round_logo);
        return mBuilder;
    }
}
