package com.jalvibex.library.util.gui;

import android.app.Activity;
import android.content.Context;

import com.jalvibex.library.Jalvibex2;

public class ViewUtils {

    /**
     * Whether the screen in front (the given one, if it is a screen) has the window focus; false
     * while no screen is in front.
     */
    public static boolean hasAppWindowFocus(Context context) {
        // A context that is not an Activity, such as the application, falls back to the tracker's
        // current activity, which may be null.
        Activity activity = context instanceof Activity ? (Activity) context
                : Jalvibex2.getInstance().getActivityTracker().getCurrentActivity();
        return activity != null && activity.hasWindowFocus();
    }
}
