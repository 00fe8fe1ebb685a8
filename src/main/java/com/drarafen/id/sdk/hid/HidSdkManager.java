/*
 * Singleton that drives the mobile keys library. It initializes the API, sets up the endpoint from
 * the stored activation code, and registers itself as opening trigger, reader connection listener
 * and transaction callback. start() chains the enabled check, initialize, the endpoint check, key
 * listing, startup, and then scanning, advertising and HCE; several other entry points also return
 * early when HID is disabled. onReaderUpdate publishes RSSI to LiveData and reports a near reader
 * to the listener once, after the 30-second wait measured from waitStartTime.
 */
package com.drarafen.id.sdk.hid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ble.OpenRequestedBy;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps all the HID MC engine manager tasks.
 */
public class HidSdkManager extends com.assaabloy.mobilekeys.api.ble.AbstractOpeningTrigger implements MobileKeysCallback, MobileKeysProgressCallback, ReaderConnectionListener {

    /**
     * Created on the first getInstance call. Later calls return this object and ignore their
     * preferences argument, so the first caller's HidPreferences is used from then on.
     */
    private static HidSdkManager instance;
    /**
     * Assigned in initialize(). getMobileKeysManager, getIssuedKeys, hasNoMobileKeys,
     * getBleService and registerEndpointUpdates dereference it, so initialize must run first.
     */
    private MobileKeysApi mobileKeys;
    private final HidPreferences preferences;
    private final ReaderInfo readerInfo;
    /**
     * Epoch milliseconds set through setWaitStartTime. Its default of zero makes isWaitElapsed
     * true from the start.
     */
    private long waitStartTime;

    /**
     * Holds the absolute RSSI of the latest reader update, for observers such as a signal
     * indicator.
     */
    private MutableLiveData<Integer> rssiLiveData;

    public MutableLiveData<Integer> getRssiLiveData() {
        return rssiLiveData;
    }

    @Nullable
    public String getReaderActivationCode() {
        return preferences.getActivationCode();
    }

    @Nullable
    public List<MobileKey> getIssuedKeys() {
        // Returns null when HID is disabled but an empty list when listing throws, so callers must
        // tell those two cases apart.
        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return null;
        }
        try {
            return mobileKeys.getMobileKeys().listMobileKeys();
        } catch (MobileKeysException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public MobileKeys getMobileKeysManager() {
        return mobileKeys.getMobileKeys();
    }

    public ScanConfiguration getScanConfiguration() {
        return getBleService().getScanConfiguration();
    }

    /**
     * Both getScanConfiguration and getBleService go through the library's reader connection
     * controller, which is taken from the initialized field.
     */
    public com.assaabloy.mobilekeys.api.ReaderConnectionController getBleService() {
        return mobileKeys.getReaderConnectionController();
    }

    public String getLastReaderName() {
        return readerInfo.getReaderName();
    }

    /**
     * Uses the library singleton instead of the mobileKeys field, so it does not depend on
     * initialize() having set that field. Any MobileKeysException is logged and reported as false.
     */
    public boolean isEndpointSetupComplete2() {

        try {
            return MobileKeysApi.getInstance().getMobileKeys().isEndpointSetupComplete();
        } catch (MobileKeysException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isHidEnabled() {
        return preferences.isEnabled();
    }

    /**
     * Three-valued result: null when HID is disabled or listing fails, otherwise whether the key
     * list is empty.
     */
    public Boolean hasNoMobileKeys() {
        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return null;
        }
        try {
            return mobileKeys.getMobileKeys().listMobileKeys().isEmpty();
        } catch (MobileKeysException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface HidStatusListener {
        void onInRangeChanged(boolean hasReaderInRange);
        void onStatusChanged(String status);
    }

    private HidStatusListener listener = null;

    /**
     * Wipes the whole preferences file, which removes the activation code and also turns the
     * enabled flag off.
     */
    private void clearActivation() {
        preferences.clear();
    }

    public void clearRecentReaders() {
        recentReaders.clear();
    }

    /**
     * Makes the wait toast appear once per approach. onReaderUpdate clears it after showing the
     * toast and sets it again when a reader reads as far (absolute RSSI of 45 or more).
     */
    boolean waitMessagePending = true;
    private void showWaitMessage() {
        // Requires context, which is set by start(). Example: 12,500 ms since waitStartTime gives
        // 12 whole seconds through integer division, so 30 - 12 = 18 seconds is formatted into the
        // string resource.
        long timeSpentSoFar = System.currentTimeMillis() - waitStartTime;
        long secondsRemainingToWait = 30 - (timeSpentSoFar / 1000);
        String message =
                String.format(context.getString(R.string.mobile_credentials_wait_message), secondsRemainingToWait);
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    public boolean startApplication() {

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return false;
        }

        // Passing this as the MobileKeysCallback means the startup result arrives in
        // handleMobileKeysTransactionCompleted or handleMobileKeysTransactionFailed.
        getMobileKeysManager().applicationStartup(this);
        return true;
    }

    public boolean openReader() {

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return false;
        }
        boolean openSuccessful = false;
        com.assaabloy.mobilekeys.api.ble.Reader readerDevice = getClosestReader();

        // Drops the reader named in the stored verification data from recentReaders, so
        // onReaderUpdate can report that reader again when it next comes close.
        BCVerificationData verificationData = VerificationStore.getInstance().getVerificationData();
        if(verificationData != null) {
            String readerName = verificationData.getHidReaderName();
            recentReaders.remove(readerName);
        }

        // A reader counts as in range when it is non-null, connectable and supports proximity
        // opening. Otherwise isReaderInRange reports an OUT_OF_RANGE failure, and this method
        // returns false.
        openSuccessful = isReaderInRange(readerDevice);

        if(openSuccessful) {
            Log.d("HidSdkManager", "Open reader");
            openReader(readerDevice, OpeningType.APPLICATION_SPECIFIC, OpenRequestedBy.WIDGET);
            // Logs the ReaderInfo captured by the last accepted onReaderUpdate, which is not
            // necessarily the reader that was just opened.
            readerInfo.logInfo();
        } else {
            handleReaderScanState(false);
            Log.d("HidSdkManager", "Cannot open reader");
        }
        return openSuccessful;
    }

    /**
     * Names of readers already reported to the listener, which onReaderUpdate skips. A name is
     * added only when it is absent, so duplicates do not build up. openReader, removeRecentReader
     * and clearRecentReaders take names out again.
     */
    private List<String> recentReaders;

    /**
     * Set by start() and used by showWaitMessage for the toast and the string lookup.
     */
    private Context context;

    public void startBleAndHce() {

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return;
        }

        Log.d("HidSdkManager", "Starting BLE service and enabling HCE");
        // Takes the controller from the library singleton, not the field. It enables HCE first,
        // then starts BLE scanning and advertising.
        MobileKeysApi mobileKeys = MobileKeysApi.getInstance();
        com.assaabloy.mobilekeys.api.ReaderConnectionController bleService = mobileKeys.getReaderConnectionController();
        bleService.enableHce();
        bleService.startScanning();
        bleService.startAdvertising();
    }

    public void stopBleScanning() {

        // Any exception is caught and logged, so a failure to stop scanning does not reach the
        // caller.
        try {

            MobileKeysApi mobileKeys = MobileKeysApi.getInstance();
            com.assaabloy.mobilekeys.api.ReaderConnectionController bleService = mobileKeys.getReaderConnectionController();

            if (bleService != null) {
                bleService.stopScanning();
            }

        } catch (Exception ex) {
            Log.d("HidSdkManager", "Cannot stop HID BLE scanning. " + ex.getLocalizedMessage());
        }
    }

    public void unregisterAndStop() {

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return;
        }
        MobileKeysApi mobileKeys = MobileKeysApi.getInstance();
        MobileKeys keysManager = mobileKeys.getMobileKeys();
        // The unregister result arrives later through the transaction callbacks, but
        // clearActivation runs right away and leaves HID disabled for every later gated call.
        keysManager.unregisterEndpoint(this);

        clearActivation();

    }

    public static HidSdkManager getInstance(HidPreferences preferences) {

        if(instance == null) {
            instance = new HidSdkManager(preferences);
        }

        return instance;
    }

    private HidSdkManager(HidPreferences preferences) {

        this.preferences = preferences;
        this.readerInfo = new ReaderInfo();
        this.recentReaders = new ArrayList<>();
        this.rssiLiveData = new MutableLiveData<>();
    }

    public boolean initialize(Context context) {

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return false;
        }

        // The scan configuration starts with an empty trigger array; startScanning() later adds
        // this instance to the root opening trigger.
        ScanConfiguration.Builder builder = new ScanConfiguration.Builder(new com.assaabloy.mobilekeys.api.ble.OpeningTrigger[0], 2);
        builder.setAllowBackgroundScanning(true);
        ScanConfiguration scanConfig = builder.build();
        com.assaabloy.mobilekeys.api.MobileKeysApiConfiguration.Builder builDer = new com.assaabloy.mobilekeys.api.MobileKeysApiConfiguration.Builder();
        // The site id is passed both to the configuration builder and to initialize below.
        builDer.setSiteId(hidSiteId);
        builDer.setApplicationId(hidAppId);
        com.assaabloy.mobilekeys.api.MobileKeysApiConfiguration config = builDer.build();
        mobileKeys = MobileKeysApi.getInstance();
        // The library is initialized once. On later calls the existing configuration is kept, but
        // endpointUpdate is still requested, and the return value reflects the library's
        // initialized state.
        if (!mobileKeys.isInitialized()) {
            mobileKeys.initialize(context, config, scanConfig, hidSiteId);
        }

        registerEndpointUpdates();
        return mobileKeys.isInitialized();

    }

    private static final String hidSiteId = "HID_SITE_ID_PLACEHOLDER";
    private static final String hidAppId = "HID_APP_ID_PLACEHOLDER";

    public void registerEndpointUpdates() {
        MobileKeys mobileKeysManager = mobileKeys.getMobileKeys();
        mobileKeysManager.endpointUpdate(this);
    }

    /**
     * Returns true whenever a saved code exists, including when setup has only just been
     * requested, because endpointSetup reports its outcome asynchronously through this object's
     * transaction callbacks. Without a saved code it returns false and leaves the library alone.
     */
    public boolean setupEndpointIfNeeded(Context context) {

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "HID not enabled.");
            return false;
        }

        String activationCode = getReaderActivationCode();
        if (!activationCode.isEmpty()) {
            initialize(context);
            if (!isEndpointSetupComplete2()) {
                MobileKeys keysManager = MobileKeysApi.getInstance().getMobileKeys();
                keysManager.endpointSetup(this, activationCode);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when initialization succeeds and the endpoint is already set up; unlike
     * setupEndpointIfNeeded, it never starts a setup.
     */
    public boolean initAndVerify(Context context) {
        if (initialize(context)) {
            return isEndpointSetupComplete2();
        }
        return false;
    }

    /**
     * Registers this object for reader connection broadcasts through the application context, then
     * stores the listener, joins the opening trigger tree and starts BLE and HCE. Only
     * startBleAndHce checks the enabled flag.
     */
    public void startWithListener(Context context, HidStatusListener listener) {

        com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback mobileKeysBackgroundController = new com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback(context.getApplicationContext());
        mobileKeysBackgroundController.registerReceiver(this);

        setListener(listener);
        startScanning();
        startBleAndHce();
    }

    public void startScanning() {
        // Adding this object to the root opening trigger of the scan configuration makes its
        // onReaderUpdate part of the scan's trigger evaluation.
        getScanConfiguration().getRootOpeningTrigger().add(this);
    }

    public void setListener(HidStatusListener listener) {
        this.listener = listener;
    }

    public void setHidEnabled(boolean enabled) {
        this.preferences.setEnabled(enabled);
    }

    /**
     * Order matters: the enabled check, initialize, the endpoint check and a non-empty key list
     * must all pass before startup and scanning begin, and each failure is logged and returns
     * false. Once the singleton exists, getInstance returns this same object, so the new
     * HidPreferences is not used.
     */
    public boolean start(Context context, HidStatusListener listener) {

        // The context is stored first, before any check, so showWaitMessage has it for toasts even
        // when start returns early.
        this.context = context;

        Context applicationContext = context;
        HidSdkManager hidSdkManager = HidSdkManager.getInstance(new HidPreferences(context));

        if(!preferences.isEnabled()) {
            Log.d("HidSdkManager", "Cannot start MC engine. HID not enabled.");
            return false;
        }

        boolean initialized = hidSdkManager.initialize(applicationContext);

        if(!initialized) {
            Log.d("HidSdkManager", "Cannot initialize hid");
            return false;
        }

        boolean registered = hidSdkManager.isEndpointSetupComplete2();

        if(!registered) {
            Log.d("HidSdkManager", "Endpoint setup is not complete.");
            return false;
        }
        List<MobileKey> keys = hidSdkManager.getIssuedKeys();

        if(keys.isEmpty()) {
            Log.d("HidSdkManager", "No card issued.");
            return false;
        }
        // Startup completes asynchronously through the transaction callbacks, while scanning is
        // set up right after the call.
        hidSdkManager.startApplication();

        com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback mobileKeysBackgroundController = new com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback(context.getApplicationContext());
        mobileKeysBackgroundController.registerReceiver(this);

        hidSdkManager.setListener(listener);
        hidSdkManager.startScanning();
        Log.d("HidSdkManager", "Start scanning");


        hidSdkManager.startWithListener(context, listener);
        return true;
    }

    /**
     * Needs a listener set through setListener or start before the library reports that no readers
     * are in range.
     */
    @Override
    public void onNoReadersInRange() {

        super.onNoReadersInRange();
        handleReaderScanState(false);
        listener.onStatusChanged("onNoReadersInRange");

    }

    @Override
    public void onScanningStarted() {

        Log.d("HidSdkManager", "On start");
        super.onScanningStarted();
    }

    @Override
    public void onScanningStopped() {

        handleReaderScanState(false);
        super.onScanningStopped();
    }

    private void handleReaderScanState(boolean hasReadersInRange) { }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException exception) {
        Log.d("HidSdkManager", "Mobile keys transaction failed.");
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        // startApplication, endpointUpdate, endpointSetup and unregisterEndpoint all receive this
        // object as callback, so each of their successes ends here, and onStartupComplete only
        // logs.
        onStartupComplete();
        Log.d("HidSdkManager", "Mobile keys transaction completed.");
    }

    public void onStartupComplete() {
        Log.d("HidSdkManager", "Startup complete.");
    }

    @Override
    public void handleMobileKeysTransactionProgress(com.assaabloy.mobilekeys.api.ProgressEvent progressEvent) {
        Log.d("HidSdkManager", "Transaction progress");
    }

    /**
     * Called from openReader with the result of getClosestReader, which may be null.
     */
    private boolean isReaderInRange(@Nullable com.assaabloy.mobilekeys.api.ble.Reader readerDevice) {

        if (readerDevice == null || !readerDevice.isConnectable() || !readerDevice.supportsOpeningType(OpeningType.PROXIMITY)) {
            Log.d("HidSdkManager", "Reader out of range");
            // Reports a null reader to onReaderConnectionFailed, which here only logs the status.
            onReaderConnectionFailed(null, OpeningType.APPLICATION_SPECIFIC, OpeningStatus.OUT_OF_RANGE);
            return false;
        }
        return true;
    }

    @Override
    public void onReaderConnectionOpened(com.assaabloy.mobilekeys.api.ble.Reader readerDevice, OpeningType origoOpeningType) {
        Log.d("HidSdkManager", "Reader connection opened.");
    }

    @Override
    public void onReaderConnectionClosed(com.assaabloy.mobilekeys.api.ble.Reader readerDevice, com.assaabloy.mobilekeys.api.ble.OpeningResult origoConnectionClosedReason) {
        Log.d("RESULT", "Reader connection closed " + origoConnectionClosedReason.toString());

    }

    @Override
    public void onReaderConnectionFailed(com.assaabloy.mobilekeys.api.ble.Reader readerDevice, OpeningType openingType, OpeningStatus openingStatus) {
        Log.d("HidSdkManager", "Reader connection failed. " + openingStatus.toString());

    }

    @Override
    public OpeningTriggerAction onReaderUpdate(com.assaabloy.mobilekeys.api.ble.Reader origoReaderConnectionController) {

        // RSSI is treated as a negative dBm value and its magnitude is kept. For example, -40
        // becomes 40 and passes the near test below, while -60 becomes 60 and counts as far.
        final int rssi = Math.abs(origoReaderConnectionController.getRssi());
        Log.d("HidSdkManager", "Received RSSI value is -" + rssi);

        // The value is posted through a Handler on the main looper because
        // MutableLiveData.setValue must run on the main thread, and this callback is not
        // guaranteed to run there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run() {
                rssiLiveData.setValue((Integer)rssi);
            }
        });

        // Near branch: a reader already in recentReaders is ignored. Within 30 seconds of
        // waitStartTime, the wait toast is shown once and the reader is not reported. After that,
        // the reader is stored, reported to the listener and remembered.
        if (rssi < 45) {
            String readerName = origoReaderConnectionController.getName();
            if(recentReaders.contains(readerName)) {
                return OpeningTriggerAction.noAction();
            }

            boolean waitTimeElapsed = isWaitElapsed(30);
            if(!waitTimeElapsed) {
                if(waitMessagePending) {
                    showWaitMessage();
                    waitMessagePending = false;
                }
                return OpeningTriggerAction.noAction();
            }

            readerInfo.update(origoReaderConnectionController);
            // Requires a listener; ReaderScanService reacts to this call by sending a push
            // notification.
            listener.onInRangeChanged(true);
            recentReaders.add(readerName);

        } else {
            // The reader reads as far, so the wait toast is armed again for the next approach.
            waitMessagePending = true;
        }

        // Every path ends in OpeningTriggerAction.noAction(), and opening is left to openReader().
        return OpeningTriggerAction.noAction();
    }

    public void setActivationCode(String activationCode) {
        preferences.saveActivationCode(activationCode);
    }

    /**
     * Removes the first matching name, if present, so that reader can be reported again; unknown
     * names are ignored.
     */
    public void removeRecentReader(String readerName) {

        int index = recentReaders.indexOf(readerName);
        if (index >= 0) {
            recentReaders.remove(index);
        }
    }

    public void setWaitStartTime(long waitStartTime) {
        this.waitStartTime = waitStartTime;
    }

    /**
     * Example: a waitStartTime of 1,000,000 and noOfSeconds of 30 give an expiry of 1,030,000 ms.
     * The result is true only once the current time is strictly past that.
     */
    boolean isWaitElapsed(int noOfSeconds) {
        long now = System.currentTimeMillis();
        long timeLastExpiredAt = waitStartTime + (noOfSeconds * 1000);
        return now > timeLastExpiredAt;
    }
}
