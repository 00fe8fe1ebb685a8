/*
 * Coordinates Bluetooth reader modes (central, peripheral or dual) by building, starting and
 * stopping a central controller and a peripheral session manager that share one ModeHolder. Mode
 * switches arrive through onModeChanged, which winds down the old side with startMode, rebuilds
 * and starts controllers through refreshMode, then runs stopMode through restoreMode. In dual
 * mode, the peripheral refresh and screen on/off callbacks start or stop the peripheral session
 * depending on whether NFC HCE is enabled and what the NFC parameters allow. The lateinit
 * controllers must be created by updateControllers before any callback touches them.
 */
package gallera

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import java.util.concurrent.Semaphore

class ModeController constructor(private val context: Context, private val scanConfiguration: ScanConfiguration, private val environment: Environment, private val mobileKeys: MobileKeys) :
    CacheStateListener,
    ModeNotifier.Listener,
    ScreenOnOffReceiver.ScreenOnOffListener {
    /**
     * The same instance is passed to every controller built by the two factory methods.
     */
    private var modeHolder = ModeHolder()

    /**
     * Reading either controller before updateControllers has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var peripheralController: ReaderSessionManager
    private lateinit var centralController: CentralController

    /**
     * Set only when peripheral controllers are rebuilt while the current mode is DUAL; startMode
     * unregisters it first.
     */
    private var screenReceiver: ScreenOnOffReceiver? = null

    override fun onModeChanged(oldMode: BluetoothMode,
                               newMode: BluetoothMode) {
        // Repeating the same mode does nothing, so controllers are not rebuilt needlessly.
        if (oldMode == newMode) return

        if (oldMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL) {
            // Set up the peripheral side first, the rest of the switch is posted to the environment
            updateControllers(BluetoothMode.PERIPHERAL)
            environment.post(ModeChangeTask(this))

        } else if (oldMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL) {
            // Leaving dual only winds down the peripheral side: startMode with PERIPHERAL calls
            // stopSession and skips the observer setup.
            startMode(BluetoothMode.PERIPHERAL, false)

        } else {
            // Example PERIPHERAL to CENTRAL: startMode stops the peripheral session, refreshMode
            // creates and starts a central controller, then restoreMode calls stopMode, which
            // calls centralController.stop().
            startMode(oldMode, false)
            refreshMode()
            restoreMode()
        }
    }

    override fun onPeripheralRefresh() {
        // Acts only in dual mode with no central connected; the pending and requested checks keep
        // a second session or scan from being started.
        if (getMode() == BluetoothMode.DUAL) {
            if (!peripheralController.isCentralConnected()) {
                if (NfcSupportHelper.isNfcHceEnabled(context) &&
                        (canAttemptNfc() && (canAttemptNfcScreenOff() || DeviceSupport.isSupported(context)))) {
                    // NFC can be attempted, leave the peripheral session as it is
                } else {
                    if (!peripheralController.isStartPending()) {
                        peripheralController.startSession(context, scanConfiguration)
                    }
                    if (!peripheralController.getScanRequested()) {
                        peripheralController.startScanning()
                    }
                }
            }
        }
    }

    override fun onStop() {
        if (getMode().central) {
            centralController.onStop()
        }
        if (getMode().peripheral) {
            // Dual mode stops the peripheral session, while peripheral-only mode calls
            // startPeripheralMode instead.
            if (getMode() == BluetoothMode.DUAL) {
                peripheralController.stopSession()
            } else {
                peripheralController.startPeripheralMode()
            }
        }
    }

    /**
     * Idle needs no action here.
     */
    override fun onIdle() {
    }

    override fun onScreenOff() {
        if (getMode() == BluetoothMode.DUAL) {
            // NFC is allowed but not with the screen off, so keep the peripheral session going
            if (!peripheralController.isCentralConnected() && NfcSupportHelper.isNfcHceEnabled(context) &&
                    canAttemptNfc() && !canAttemptNfcScreenOff()) {
                // Starts the session only when the central controller reports idle, so the two
                // sides do not run a session at the same time.
                if (centralController.isIdle()) {
                    if (!peripheralController.isStartPending()) {
                        peripheralController.startSession(context, scanConfiguration)
                    }
                    if (!peripheralController.getScanRequested()) {
                        peripheralController.startScanning()
                    }
                }
            }
        }
    }

    override fun onScreenOn() {
        if (getMode() == BluetoothMode.DUAL) {
            // With the screen on and NFC HCE usable, the BLE peripheral session is stopped.
            if (NfcSupportHelper.isNfcHceEnabled(context) && canAttemptNfc()) {
                peripheralController.stopSession()
            }
        }
    }

    override fun onDualResume() {
        if (getMode() == BluetoothMode.DUAL) {
            // Once a central is connected in dual mode, the peripheral session is stopped.
            if (peripheralController.isCentralConnected()) {
                peripheralController.stopSession()
            }
        }
    }

    /**
     * Dual idle needs no action here.
     */
    override fun onDualIdle() {
    }

    fun startMode(mode: BluetoothMode = getMode(), setupObserver: Boolean = true, onComplete: (() -> Unit)? = null) {
        screenReceiver?.unRegister()
        if (setupObserver) {
            scanConfiguration.b0068h0068h006800680068()
        }

        // One permit per active controller, released by the controllers' callbacks
        val numControllers = listOf(mode.peripheral, mode.central).count { it }
        val semaphore = Semaphore(numControllers)
        if (mode.central) {
            semaphore.acquire()
            centralController.start(SemaphoreReleaser(semaphore))
        }
        if (mode.peripheral) {
            semaphore.acquire()
            peripheralController.stopSession(PeripheralReleaseCallback(semaphore))
        }

        // Without onComplete, nothing waits on the semaphore.
        if (onComplete != null) {
            AsyncExecutor.executeAsync(AcquireAndDispatch(this, semaphore, numControllers, onComplete))
        }
    }

    fun stopMode(mode: BluetoothMode = getMode(), stopObserving: Boolean = true) {
        if (stopObserving) {
            scanConfiguration.bhh0068h006800680068(this)
        }

        // DUAL counts as central, so here only centralController.stop() runs and the peripheral
        // branch is skipped.
        if (mode.central) {
            centralController.stop()
        } else {
            peripheralController.startScanning()
        }
    }

    private fun canAttemptNfcScreenOff(): Boolean {
        return getNfcParameters().attemptNfcWithScreenOff()
    }

    private fun canAttemptNfc(): Boolean {
        return getNfcParameters().attemptNfcPredicate().attemptNfc()
    }

    private fun getMode(): BluetoothMode {
        return scanConfiguration.bluetoothMode()
    }

    fun getNfcParameters(): NfcParameters {
        // Reads from the MobileKeysApi singleton rather than the injected mobileKeys.
        return MobileKeysApi.getInstance().readerConnectionController.nfcParameters
    }

    /**
     * Each call builds a fresh manager wired to the shared modeHolder.
     */
    internal fun createPeripheralController(environment: Environment, mobileKeys: MobileKeys)
    = ReaderSessionManager(
        environment,
        BooleanConfig(false),
        ScanScheduler(),
        ReaderApduChannel(mobileKeys, CallbackRegistry.DEFAULT),
        modeHolder
    )

    internal fun createCentralController(environment: Environment, mobileKeys: MobileKeys)
    = CentralController(
        environment,
        this,
        ResultCollector(),
        LoggerSink(),
        BooleanConfig(false),
        ReaderApduChannel(mobileKeys, ApduChannelType.DEFAULT),
        modeHolder)

    /**
     * In DUAL the peripheral session is not started here; the refresh and screen-off callbacks
     * start it when NFC cannot be used.
     */
    fun startControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController.start(context, scanConfiguration)
        }
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralController.startSession(context, scanConfiguration)
        }
    }

    /**
     * Replaces controllers with new instances for each side the mode includes, dropping the
     * previous references.
     */
    fun updateControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController = createCentralController(environment, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralController = createPeripheralController(environment, mobileKeys)
            if (getMode() == BluetoothMode.DUAL) {
                screenReceiver = ScreenOnOffReceiver(this, context).also {
                    it.register()
                }
            }
        }
    }

    /**
     * Builds and then starts controllers for the mode that scanConfiguration currently reports.
     */
    internal fun refreshMode() {
        updateControllers(getMode())
        startControllers(getMode())
    }

    internal fun restoreMode() {
        stopMode(getMode(), true)
    }

    /**
     * Mutable holder, so the controllers given this instance see the same currentListener.
     */
    data class ModeHolder(var currentListener: BleReaderAdapter? = null)
}
