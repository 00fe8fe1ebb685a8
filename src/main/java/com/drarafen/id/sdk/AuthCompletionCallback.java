/*
 * Survey completion callback that holds every argument of a pending authentication start and
 * resumes it through SdkHelper once the survey ends. All values are fixed at construction, so the
 * resumed call uses exactly what the caller had when the survey began.
 */
package com.drarafen.id.sdk;

import android.app.Activity;

import com.drarafen.id.sdk.backend.BackendManager;

class AuthCompletionCallback implements BackendManager.SurveyCallback {
    final SdkHelper manager;
    final boolean showFullFlow;
    final Activity activity;
    final int requestCode;
    final String name;
    final int flags;
    final String value;
    final String extra;
    final String source;
    final String target;

    AuthCompletionCallback(SdkHelper mgr, boolean showFullFlow, Activity activity, int requestCode, String name, int flags, String value, String extra, String source, String target) {
        this.manager = mgr;
        this.showFullFlow = showFullFlow;
        this.activity = activity;
        this.requestCode = requestCode;
        this.name = name;
        this.flags = flags;
        this.value = value;
        this.extra = extra;
        this.source = source;
        this.target = target;
    }

    /**
     * The completion flag is ignored. showFullFlow alone chooses between full link authentication,
     * which uses all captured arguments, and push verification, which uses only activity,
     * requestCode and name.
     */
    @Override
    public void onCompletion(boolean badge) {
        if (showFullFlow) {
            manager.startLinkAuthentication(activity, requestCode, name, flags, value, extra, source, target);
        }
        else {
            manager.startPushVerification(activity, requestCode, name);
        }
    }
}
