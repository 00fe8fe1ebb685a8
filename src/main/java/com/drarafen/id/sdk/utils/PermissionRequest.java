/*
 * Checks one runtime permission and, if it is missing, shows an explanation dialog whose dismissal
 * launches the system permission request. The whole check runs inside the constructor, reached
 * through PermissionRequester.create(...).build(). The answer reaches the callback only when
 * handleResult is given the request code and grant results. The callback and failure message live
 * in static fields, so each new build replaces the previous request's callback, and a late result
 * goes to whichever request was built last.
 */
package com.drarafen.id.sdk.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.drarafen.id.sdk.R;

public class PermissionRequest
{
    /**
     * Shared by the constructor, handleResult and showLocationError, because handleResult is
     * static and has no request object to read from.
     */
    private static PermissionCallback callback = null;
    /**
     * Zero means no failure dialog, so a denial calls onDenied at once instead of after a dialog.
     */
    private static int failMessageRes = 0;

    private PermissionRequest(final PermissionRequester requester)
    {
        callback = requester.callback;
        failMessageRes = requester.failMessageRes;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // This starting value differs from PERMISSION_GRANTED, so a requester with neither an
            // activity nor a fragment takes the not-granted branch.
            int permissionCheckResult = -1110;
            if (requester.activity != null)
            {
                permissionCheckResult = requester.activity.checkSelfPermission(requester.permission);
            }
            else if (requester.fragment != null)
            {
                permissionCheckResult = requester.fragment.getActivity()
                        .checkSelfPermission(requester.permission);
            }
            if (permissionCheckResult != PackageManager.PERMISSION_GRANTED)
            {
                AlertDialog.Builder alertDialogBuilder = null;
                if (requester.activity != null)
                {
                    alertDialogBuilder = new AlertDialog.Builder(requester.activity);
                }
                else if (requester.fragment != null)
                {
                    alertDialogBuilder = new AlertDialog.Builder(requester.fragment.getActivity());
                }

                alertDialogBuilder.setTitle("Permission required");
                alertDialogBuilder.setMessage(requester.messageRes);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                // The request runs on any dismissal, so pressing OK (whose null listener still
                // closes the dialog) or backing out both lead to the system prompt.
                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(final DialogInterface dialog)
                    {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (requester.activity != null)
                            {
                                // Sent with REQ_PERMISSION_CODE, the only code handleResult acts
                                // on.
                                requester.activity.requestPermissions(new String[]{requester.permission}, PermissionRequester.REQ_PERMISSION_CODE);
                            }
                            else if (requester.fragment != null)
                            {
                                requester.fragment.requestPermissions(new String[]{requester.permission}, PermissionRequester.REQ_PERMISSION_CODE);
                            }
                        }
                    }
                });
                alertDialogBuilder.show();
            }
            else
            {
                // Already granted: onGranted runs synchronously, before build() returns.
                if (callback != null)
                    callback.onGranted();
            }
        }
        else
        {
            // Below Android M, permissions are granted at install time, so the request is reported
            // as granted straight away.
            if (callback != null)
                callback.onGranted();
        }
    }

    /**
     * Collects the arguments for one request. Only an activity-based factory is provided here.
     */
    public static class PermissionRequester
    {
        @SuppressWarnings("deprecation")
        private Activity                      activity;
        @SuppressWarnings("deprecation")
        private androidx.fragment.app.Fragment fragment;
        private int                           messageRes;
        private int                           failMessageRes;
        private String permission;

        private PermissionCallback callback;

        private static final int REQ_PERMISSION_CODE = 1337;

        private PermissionRequester()
        {
        }

        @SuppressWarnings("deprecation")
        public static PermissionRequester create(final Activity activity,
                                                 final String permission, final PermissionCallback callback,
                                                 final int messageRes, final int failMessageRes)
        {
            final PermissionRequester requester = new PermissionRequester();
            requester.activity = activity;
            requester.permission = permission;
            requester.callback = callback;
            requester.messageRes = messageRes;
            requester.failMessageRes = failMessageRes;
            return requester;
        }

        /**
         * The returned object carries no state of its own; all effects happen during construction.
         */
        public PermissionRequest build()
        {
            return new PermissionRequest(this);
        }
    }

    public interface PermissionCallback
    {
        public void onGranted();

        public void onDenied();
    }

    /**
     * An empty grant array is ignored, and so is any other request code. Only the first result is
     * checked, matching the single permission each request asks for.
     */
    public static void handleResult(final Activity activity, final int requestCode,
                                    final String[] permissions, final int[] grantResults)
    {
        if (grantResults.length <= 0) return;
        if (requestCode == PermissionRequester.REQ_PERMISSION_CODE)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (callback != null)
                    callback.onGranted();
            }
            else if(failMessageRes != 0){
                showLocationError(activity);
            }else{
                if (callback != null)
                    callback.onDenied();
            }
        }
    }

    /**
     * Shows a fixed location-failure title with the stored failure message, then reports onDenied
     * once the user closes the dialog.
     */
    private static void showLocationError(final Activity activity){
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.sdk_location_fail_title);
        dialogBuilder.setMessage(failMessageRes);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(final DialogInterface dialog)
            {
                if (callback != null)
                    callback.onDenied();
            }
        });
        dialogBuilder.show();
    }
}
