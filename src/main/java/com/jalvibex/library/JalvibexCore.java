package com.jalvibex.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.encode.RecordingEncoder;
import com.jalvibex.library.events.TriggerState;
import com.jalvibex.library.network.NetworkEventFilter;
import com.jalvibex.library.network.data.JalvibexNetworkEvent;
import com.jalvibex.library.screencapture.ScreenRecorder;
import com.jalvibex.library.task.session.CreateSessionTask;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The running library: one per launched app. It records the app's screens (unless video is off)
 * and, when network monitoring is on, the network events it is given, and creates the server
 * session; the server's kill-switch codes shut it down.
 */
public class JalvibexCore {

    private static final String TAG = "JalvibexCore";
    /**
     * 50 MiB. Usable space below this counts as Low.
     */
    private static final long LOW_DISK_BYTES = 50L * 1024 * 1024;

    /**
     * Volatile so a core published by launch on one thread is seen whole on others.
     */
    static volatile Jalvibex2 instance;

    public final AppState appState = new AppState();

    protected final Application context;
    protected final JalvibexOptions options;
    /**
     * Field initializers run in order: appState must exist before TriggerState, and both before
     * ActivityTracker.
     */
    protected final TriggerState triggerState = new TriggerState(appState);
    protected final ActivityTracker activityTracker = new ActivityTracker(appState, triggerState);
    protected final DeviceInfoProvider deviceInfo;
    protected final Storage storage;
    protected final ReentrantLock lock = new ReentrantLock();

    /**
     * Copy-on-write because names may be added while each capture tick reads the set.
     */
    private final Set<String> secureActivities = new CopyOnWriteArraySet<>();
    private volatile NetworkEventFilter networkEventFilter;
    final RecordingEncoder recording = new RecordingEncoder();
    ScreenRecorder screenRecorder;
    private volatile boolean shutDown;

    JalvibexCore(Application context, JalvibexOptions options) {
        this.context = context;
        this.options = options;
        // The scale is read once here, so the video size follows it for this whole run.
        this.deviceInfo = new DeviceInfoProvider(options.getVideoScale());
        this.storage = new Storage(context);
    }

    public static JalvibexCore getInstance() {
        return instance;
    }

    /**
     * Starts the library for the app once; a second launch in the same app changes nothing.
     */
    static synchronized void launch(Application application, String appToken, Map<String, Object> options) {
        // Only a launch with the same Application is skipped. Any other Application builds a new
        // core and replaces the instance.
        if (instance != null && instance.context == application) {
            return;
        }
        Jalvibex2 core = new Jalvibex2(application, new JalvibexOptions(options));
        // Published before the recorder starts, because every tick reads the core through
        // getInstance.
        instance = core;
        application.registerActivityLifecycleCallbacks(core.activityTracker);
        if (core.options.isVideoEnabled()) {
            core.screenRecorder = new ScreenRecorder(core.triggerState, core.recording);
            core.screenRecorder.start();
        }
        // The session is requested whether or not video is enabled.
        new CreateSessionTask(appToken, false).execute();
    }

    void addSecureActivity(String activityName) {
        secureActivities.add(activityName);
    }

    public boolean isSecureActivity(String activityName) {
        return secureActivities.contains(activityName);
    }

    void setNetworkEventFilter(NetworkEventFilter filter) {
        networkEventFilter = filter;
    }

    /**
     * Keeps a network event while network monitoring is on: what the filter hands on, or the event
     * itself when no filter is set.
     */
    public void onNetworkEvent(JalvibexNetworkEvent event) {
        // After shutdown, or with monitoring off, events are dropped before any filter sees them.
        if (shutDown || !options.isMonitorNetwork()) {
            return;
        }
        // Read once into a local, so a concurrent setNetworkEventFilter cannot swap the filter
        // between the null check and the call.
        NetworkEventFilter filter = networkEventFilter;
        if (filter == null) {
            recording.onEvent(event);
        } else {
            filter.filter(event, recording);
        }
    }

    public RecordingEncoder getRecording() {
        return recording;
    }

    /** Nothing is captured once shut down, nor while a secure screen is in front. */
    public boolean isCaptureSuppressed() {
        if (shutDown) {
            return true;
        }
        // Compared by fully qualified class name. With no screen in front, nothing is suppressed.
        Activity current = activityTracker.getCurrentActivity();
        return current != null && isSecureActivity(current.getClass().getName());
    }

    public DiskMemoryLevel getDiskMemoryLevel() {
        // Example: 40 MiB usable in the files dir gives Low, and exactly 50 MiB gives Normal.
        return context.getFilesDir().getUsableSpace() < LOW_DISK_BYTES ? DiskMemoryLevel.Low : DiskMemoryLevel.Normal;
    }

    /**
     * Input and video settings are both the one options object.
     */
    public JalvibexOptions getInputSettings() {
        return options;
    }

    public JalvibexOptions getVideoSettings() {
        return options;
    }

    public DeviceInfoProvider getDeviceInfo() {
        return deviceInfo;
    }

    public Context getContext() {
        return context;
    }

    public Storage getStorage() {
        return storage;
    }

    /** The device, app and library version the session records, as JSON. */
    public String getEnvironment(Context context) {
        // LinkedHashMap keeps the keys in insertion order in the JSON.
        Map<String, Object> environment = new LinkedHashMap<>();
        environment.put("platform", "android");
        environment.put("os_version", Build.VERSION.RELEASE);
        environment.put("api_level", Build.VERSION.SDK_INT);
        environment.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        environment.put("app_id", context.getPackageName());
        try {
            // An unknown package leaves app_version null. Gson omits null map values by default,
            // so the key is then absent from the JSON.
            environment.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            environment.put("app_version", null);
        }
        environment.put("sdk_version", storage.getSdkVersion());
        return new Gson().toJson(environment);
    }

    /**
     * Stops recording for good in this app run.
     */
    public void shutdown() {
        // Set first so a tick or network event racing with shutdown already sees it. Nothing ever
        // clears it, so a shut-down core stays shut down.
        shutDown = true;
        context.unregisterActivityLifecycleCallbacks(activityTracker);
        if (screenRecorder != null) {
            screenRecorder.stop();
        }
        LogUtil.info(TAG, "Jalvibex shut down");
    }
}
