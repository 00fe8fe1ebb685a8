package com.jalvibex.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.jalvibex.library.events.TriggerState;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Follows the app's screens: which one is in front, when the app comes to the foreground, and
 * (through its window callback) its touches and the dialogs opening and closing over it.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final AppState appState;
    private final TriggerState triggerState;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    // the started screens this tracker saw start (a screen started before the launch is not counted)
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    // the last stopped screen was stopped only to be recreated for a configuration change
    private boolean changingConfigurations;

    ActivityTracker(AppState appState, TriggerState triggerState) {
        this.appState = appState;
        this.triggerState = triggerState;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The app counts as coming to the foreground on a start with no started screen. A start
        // right after a configuration-change stop is the exception, so a rotation is not counted.
        if (startedActivities.isEmpty() && !changingConfigurations) {
            appState.onForeground();
        }
        // Cleared on every start, so the exemption covers only the one restart after that stop.
        changingConfigurations = false;
        startedActivities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        Window window = activity.getWindow();
        Window.Callback callback = window == null ? null : window.getCallback();
        // A callback that is already a proxy is not wrapped again, so repeated resumes do not
        // stack wrappers.
        if (callback != null && !Proxy.isProxyClass(callback.getClass())) {
            window.setCallback(watch(activity, callback));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the paused screen is still the current one, so a late pause cannot clear
        // a newer screen.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        // Only a finishing screen counts as closed; going to the background does not.
        if (activity.isFinishing()) {
            appState.onScreenClosed();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
        // Only the last stop is kept, for the next start to read.
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Wraps a window callback so touches reach the trigger state and a screen that gets its focus
     * back while it stayed in front counts as a closed dialog; every call still goes to the
     * wrapped callback.
     */
    private Window.Callback watch(final Activity activity, final Window.Callback callback) {
        // Each wrapped window gets its own handler, so lostFocusInFront is tracked per screen.
        InvocationHandler handler = new InvocationHandler() {
            private boolean lostFocusInFront;

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("dispatchTouchEvent".equals(method.getName())) {
                    // Touches reach the trigger state before the screen handles them.
                    triggerState.onTouch((MotionEvent) args[0]);
                } else if ("onWindowFocusChanged".equals(method.getName())) {
                    boolean hasFocus = (Boolean) args[0];
                    // Focus changes while the screen is not in front are ignored, and they clear
                    // lostFocusInFront.
                    boolean inFront = getCurrentActivity() == activity;
                    if (inFront) {
                        triggerState.onDialogEvent();
                        // Regaining focus after losing it while in front reads as a dialog closing
                        // over this screen.
                        if (hasFocus && lostFocusInFront) {
                            appState.onDialogClosed();
                        }
                        appState.setAppWindowHasFocus(hasFocus);
                    }
                    lostFocusInFront = !hasFocus && inFront;
                }
                try {
                    // Rethrows the callback's own exception instead of the reflective wrapper.
                    return method.invoke(callback, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        // Proxying the whole interface passes every other Window.Callback method through without
        // listing them.
        return (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, handler);
    }
}
