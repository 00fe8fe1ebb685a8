/*
 * Collects app-wide helpers around one Context: toggling a modality's enrolled flag in the local
 * SQLite store, packing the security thresholds for SDK initialization, reporting the FCM token,
 * building unique ids, and a "utils_pref" flag that records whether the automatic-time prompt may
 * be shown. updateModalityEnabled, sendFcmToken and generateUniqueId use the store or the Context
 * kept by the constructor. The preference methods and the dialog take their own Context instead.
 */
package com.drarafen.app;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.drarafen.app.data.database.DatabaseHelper;
import com.drarafen.app.data.database.LocalDataStore;
import com.drarafen.app.data.database.SqliteDataStore;
import com.drarafen.app.data.model.ModalityInfo;
import com.drarafen.app.data.upload.UploadServiceFactory;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.fcm.FcmTokenDataBuilder;
import com.drarafen.id.sdk.log.Logger2;
import com.jalvibex.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppHelper {
    private LocalDataStore repository;
    private Context context;

    public AppHelper(Context context) {
        this.context = context;
        // Each AppHelper opens its own store over a new DatabaseHelper.
        // UploadServiceFactory.create() and Logger2.getInstance() are called only for their
        // effects, and their results are not kept.
        repository = new SqliteDataStore(new DatabaseHelper(context));
        UploadServiceFactory.create();
        Logger2.getInstance();
    }

    /**
     * Rewrites the whole modality list, not just the matching row. Every entry whose name equals
     * name ignoring case (for example "face" matches "FACE") gets status as its enrolled flag, and
     * all entries, changed or not, are saved back. A null or empty list returns before any save,
     * and a name with no match still saves the list unchanged.
     */
    public void updateModalityEnabled(String name, boolean status) {
        List<ModalityInfo> allModalities = repository.getModalities();

        List<ModalityInfo> toSave = new ArrayList<>();
        if (allModalities == null || allModalities.isEmpty()) {
            return;
        }
        for (ModalityInfo modality : allModalities) {
            if (modality.getName().equalsIgnoreCase(name)) {
                modality.setEnrolled(status);
            }
            toSave.add(modality);
        }
        repository.saveModalities(toSave);
    }

    /**
     * SplashActivity passes this bundle to BioSdk.initialize. The Integer constants unbox into
     * putInt, here giving 60 and 2.
     */
    public Bundle getThresholdBundle() {
        Bundle thresholds = new Bundle();
        thresholds.putInt("trust_score_threshold", SecurityThresholds.TRUST_SCORE_THRESHOLD);
        thresholds.putInt("falil_attempt_threshold", SecurityThresholds.FAILED_ATTEMPT_THRESHOLD);
        return thresholds;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter() is null on devices without Bluetooth, so that check must come first.
        // The adapter must also report STATE_ON, not just isEnabled().
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    public void clearUtilsPrefs(Context context) {
        SharedPreferences preference = context.getSharedPreferences("utils_pref", Context.MODE_PRIVATE);
        // Clears every key in "utils_pref", including systemTimeShowStatus, so isSystemTimeShown
        // falls back to true afterwards. apply() writes asynchronously.
        preference.edit().clear().apply();
    }

    public void sendFcmToken(String token) {
        FcmTokenDataBuilder builder = new FcmTokenDataBuilder();
        builder.setToken(token);
        // Environment and platform are fixed values; only the token and the package name vary.
        builder.setEnvironment("production");
        builder.setPlatform("android");
        builder.setPackageName(context.getPackageName());
        BCFcmTokenData fcmTokenData = builder.build();
        BioSdk.getInstance().updateToken(fcmTokenData);
    }

    public String generateUniqueId() {
        // Joins the package name, a 36-character random UUID and the millisecond clock with no
        // separators. SplashActivity passes the result to BioSdk.activate.
        return context.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    public void setSystemTimeShown(Context context, boolean status) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences("utils_pref", Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("systemTimeShowStatus", status);
        sharedPreferences.apply();
    }

    public boolean isSystemTimeShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("utils_pref", Context.MODE_PRIVATE);
        // Defaults to true, so the prompt is allowed until false has been stored.
        return sharedPreferences.getBoolean("systemTimeShowStatus", true);
    }

    public void showAutoTimeDialog(Context context, DialogActionListener autoTimeListener) {
        if (context == null) {
            return;
        }

        // The view is inflated before the auto-time check, so it is built even when no dialog
        // follows.
        View inflate = View.inflate(context, 2131492932, null);
        CheckBox checkBox = inflate.findViewById(R.id.checkbox);

        // Any change of the checkbox, to checked or unchecked, stores false.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setSystemTimeShown(context, false));

        // When the setting is absent it reads as 0, which counts as off and lets the dialog be
        // shown. Any non-zero value returns early with no dialog.
        boolean autoTime = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AUTO_TIME, 0) != 0;

        if (autoTime) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getString(2131820810));
        dialog.setMessage(context.getString(2131820807));
        dialog.setView(inflate);
        // The positive button only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(2131820809), (dialog12, which) -> {
            dialog.dismiss();
        });

        // Only the negative button calls the listener, after dismissing.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(2131820808), (dialog1, which) -> {
            dialog.dismiss();
            autoTimeListener.onConfirmed();
        });
        dialog.setOnCancelListener(dialog1 -> dialog.dismiss());
        // An exception from show(), such as one from a context whose window is gone, is swallowed.
        // Nothing is then displayed and the listener is never called.
        try {
            dialog.show();
        } catch (Exception ignore) {

        }

    }

    /**
     * Called only from the negative button of showAutoTimeDialog.
     */
    public interface DialogActionListener {
        void onConfirmed();
    }
}
