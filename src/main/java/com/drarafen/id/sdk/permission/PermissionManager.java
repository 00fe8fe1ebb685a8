package com.drarafen.id.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.drarafen.id.sdk.utils.PermissionRequest;

/**
 * Runtime permissions for the SDK and the app, through PermissionRequest: a rationale dialog,
 * then the system request; a denial shows the failure message. The host activity forwards its
 * onRequestPermissionsResult here.
 */
public class PermissionManager {

    /**
     * Eager singleton. It has no fields, so one instance serves every activity.
     */
    private static final PermissionManager instance = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Reports the current grant only and never asks the user.
     */
    public boolean hasPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The view is where the request was made from; the dialogs belong to the activity.
     */
    public void requestPermission(Activity activity, View view, String permission,
                                  PermissionResultCallback callback,
                                  int rationaleMessageRes, int failMessageRes) {
        PermissionRequest.PermissionRequester.create(activity, permission,
                new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onResult(true);
                    }

                    @Override
                    public void onDenied() {
                        callback.onResult(false);
                    }
                }, rationaleMessageRes, failMessageRes).build();
    }

    /**
     * Must be called from the host activity's onRequestPermissionsResult with its arguments
     * unchanged.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionRequest.handleResult(activity, requestCode, permissions, grantResults);
    }

    public interface PermissionResultCallback {
        void onResult(boolean isGranted);
    }
}
