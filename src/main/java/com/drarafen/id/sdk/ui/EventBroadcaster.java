package com.drarafen.id.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

public class EventBroadcaster {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final EventBroadcaster instance = new EventBroadcaster();

    public static EventBroadcaster getInstance() {
        return instance;
    }

    private EventBroadcaster() {}

    public void broadcastSetupBack(Activity activity) {
        sendBroadcast(activity, new Intent("bcid_enroll_setup_back_event"));
    }

    public void broadcastManagementBack(Activity activity) {
        sendBroadcast(activity, new Intent("bcid_enroll_management_back_event"));
    }

    public void broadcastAuthSuccess(Activity activity) {
        sendBroadcast(activity, new Intent("bcid_auth_success_event"));
    }

    /**
     * The count travels as an int extra, so receivers read it with getIntExtra and a default.
     */
    public void broadcastEnrollCount(Activity activity, final int count) {
        Intent intent = new Intent("bcid_enroll_count_event");
        intent.putExtra("enroll_count_key", count);

        sendBroadcast(activity, intent);
    }

    public void broadcastAuthBack(Activity activity) {
        sendBroadcast(activity, new Intent("bcid_auth_back_event"));
    }

    public void broadcastAuthFail(Activity activity, final String data) {
        Intent intent = new Intent("bcid_auth_fail_event");
        intent.putExtra("extra_data_key", data);

        sendBroadcast(activity, intent);
    }

    /**
     * Both extras are put even when null, so receivers get null rather than a missing key.
     */
    public void broadcastAuthenticatorError(Activity activity, final String errorCode, final String errorMessage) {
        Intent intent = new Intent("bcid_authenticator_error");
        intent.putExtra("error_code_key", errorCode);
        intent.putExtra("error_message_key", errorMessage);

        sendBroadcast(activity, intent);
    }

    /**
     * Takes a Context rather than an Activity, so code without an activity can call it.
     */
    public void broadcastModalityAvailability(final Context context, final String modality, final boolean modalityAvalilability) {
        Intent intent = new Intent("MODALITY_AVAILABILITY_CHANGE_EVENT");
        intent.putExtra("modality", modality);
        intent.putExtra("enabled", modalityAvalilability);

        sendBroadcast(context, intent);
    }

    public void broadcastModalityEnrollFail(final Context context, final String modalityName) {
        Intent intent = new Intent("sdk_modality_enroll_fail");
        // The name extra is added only when non-null, so receivers must handle its absence.
        if (modalityName != null) {
            intent.putExtra("modality_name", modalityName);
        }
        sendBroadcast(context, intent);
    }

    public void broadcastTrustScoreFetchComplete(final Context context) {
        sendBroadcast(context, new Intent("sdk_trust_score_fetch_complete"));
    }

    /**
     * requireNonNull throws NullPointerException on a null context before anything is sent;
     * delivery reaches only receivers registered in the same process.
     */
    private void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).sendBroadcast(intent);
    }
}
