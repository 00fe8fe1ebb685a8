/*
 * Runs BLE reader opening sessions for the mobile keys SDK. Each scanned device that is allowed
 * becomes the one tracked opening in currentOpening, and its BleSessionReport is fed with
 * fragments, session-state changes, timeouts, disconnects and end-of-transmission data. Opened,
 * closed and failed outcomes are posted as ReaderEvents through ReaderEventBus. Start, stop and
 * scan requests are not run inline; they are posted as tasks to the TaskScheduler, and flags
 * record requests made while it is not running. Bluetooth on/off callbacks stop or restart the
 * peripheral controller and central handler according to the configured BluetoothMode.
 */
package gallera

import android.content.Context

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper

import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements several listener interfaces so that scan, connection, session-state and Bluetooth
 * callbacks all reach one object and share the currentOpening record.
 */
internal class ReaderSessionManager(private val scheduler: TaskScheduler,
                                    private val booleanConfig: BooleanConfig,
                                    private val readerSource: ScanScheduler,
                                    private val readbackChannel: ReadbackChannel,
                                    private val readerListProvider: ModeController.ReaderListProvider
) : ReaderSessionCallbacks, ReaderConnectionListener, AdvertiseStateHolder,
    ReaderEventListener, ReaderStateReceiver.ReaderStateListener,
    BluetoothStateChangeReceiver.BluetoothStateChangedListener {

    private val logger: Logger = LoggerFactory.getLogger(ReaderSessionManager::class.java)!!

    private var context: Context? = null
    private var sessionHandler: ReaderStateReceiver? = null
    /**
     * While this is null, isDualMode is false and both BluetoothMode branches in the Bluetooth
     * callbacks are skipped.
     */
    private var scanConfiguration: ScanConfiguration? = null
    private var peripheralController: PeripheralController? = null
    /**
     * Lateinit: onDeviceFound and onEotReceived2 use it without a check, so it must be assigned
     * before a device is found.
     */
    private lateinit var connectionTimer: ConnectionTimer
    /**
     * When true, a disconnect of the current opening's device also posts a stop of the whole
     * session.
     */
    private var reconnectEnabled = false
    private var scanRequested = false
    private var startPending = false
    private var onCloseCallback: (() -> Unit)? = null
    /**
     * Passed to connectionTimer.onSessionEnded after each end-of-transmission.
     */
    private var timeoutMillis: Long = 0L

    /**
     * Lateinit like connectionTimer; onDeviceFound needs it both to build new sessions and to open
     * the session.
     */
    private lateinit var readerFactory: ReaderConfig
    /**
     * Only assigned in onDeviceFound and never reset here, so later callbacks keep writing to the
     * most recent opening.
     */
    private var currentOpening: OpeningRecord? = null

    private var bluetoothReceiver: BluetoothStateChangeReceiver? = null
    /**
     * Unlike the other lateinit fields, every use is guarded by isInitialized.
     */
    private lateinit var centralHandler: AdvertiserBase

    val isStartPending: Boolean
        get() = startPending

    /**
     * Reports false until centralHandler has been assigned.
     */
    val isCentralConnected: Boolean
        get() = if (::centralHandler.isInitialized) centralHandler.isConnected else false

    /**
     * Read from the MobileKeysApi singleton on each access rather than cached.
     */
    private val nfcParameters: NfcParameters
        get() = MobileKeysApi.getInstance().readerConnectionController.nfcParameters

    private val isAttemptNfc: Boolean
        get() = nfcParameters.attemptNfcPredicate().attemptNfc()

    private fun getMobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

    private fun getMobileKeysImpl(): MobileKeysImpl? = getMobileKeys() as? MobileKeysImpl

    // True unless some enhanced-tap reader does not prefer NFC tap; false when no readers are known.
    private val hasEnhancedTapReaders: Boolean
        get() {
            // Example: devices [A enhanced and NFC-preferred, B not enhanced] give true; any
            // enhanced reader without NFC preference gives false.
            val cache = readerListProvider.deviceCache() ?: return false
            val devices = cache.devices ?: return false
            val enhanced = devices.filter { it.isEnhancedTapSupported }
            if (enhanced.isEmpty()) return true
            return enhanced.all { it.isNfcTapPreferred }
        }

    /**
     * The cast assumes the MobileKeys instance is the MobileKeysApiImpl implementation.
     */
    private val peripheralSessionState: ScanController
        get() = (getMobileKeys() as MobileKeysApiImpl).scanController

    private val isDualMode: Boolean
        get() = scanConfiguration?.bluetoothMode() == BluetoothMode.DUAL

    /**
     * Stops the session only when all four hold: dual mode, NFC HCE enabled, the NFC attempt
     * predicate passes, and hasEnhancedTapReaders is true.
     */
    override fun onNfcTapCheck() {
        if (isDualMode && NfcSupportHelper.isNfcHceEnabled(context)) {
            if (isAttemptNfc && hasEnhancedTapReaders) {
                stopSession(null)
            }
        }
    }

    /**
     * Returns null for devices the scan controller rejects. Otherwise it reuses a cached reader
     * with the same address or builds a fresh ReaderSession2. It records the opening before
     * opening the session, so fragment and EOT callbacks can find it.
     */
    override fun onDeviceFound(scannedDevice: ScannedDevice): ReaderSessionHandle? {
        val sessionState = peripheralSessionState
        if (!sessionState.isDeviceAllowed(scannedDevice)) return null

        val cache = readerListProvider.deviceCache()
        val existing = cache?.findByAddress(scannedDevice.address())
        val reader = existing ?: ReaderSession2(
            scannedDevice.address(), scannedDevice.name, readerFactory.newSession()
        )

        val action = OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY_ENHANCED)
        val report = BleSessionReport(action)
        currentOpening = OpeningRecord(scannedDevice, action, report)
        connectionTimer.startConnection()

        scannedDevice.address()
        // The opened event is posted before the BLE session exists, so listeners see it even if
        // the session later fails.
        onReaderConnectionOpened(action.reader(), action.openingType())

        return readerSource.openSession(readerFactory, this, scheduler, readbackChannel)
    }

    override fun onStartFlag() {}

    fun getScanRequested(): Boolean = scanRequested

    override fun onScanStarted() {}

    override fun onScanStopped() {}

    fun releaseCallbacks() {
        peripheralController?.release()
        if (::centralHandler.isInitialized) {
            centralHandler.release()
        }
    }

    /**
     * startPending marks a start asked for while the scheduler is idle; the task is posted either
     * way.
     */
    fun startSession(ctx: Context, config: ScanConfiguration) {
        if (!scheduler.isRunning()) {
            startPending = true
        }
        scheduler.post(StartSessionTask(this, ctx, config))
    }

    override fun onScanCycle() {}

    /**
     * Parses the EOT bytes into a status. SUCCESS posts a closed event with status, reason and
     * opening type; any other status posts a failed event. The connection timer is told the
     * session ended in both cases.
     */
    override fun onEotReceived2(data: ByteArray) {
        val opening = currentOpening ?: return
        val osh = OpeningStatusHolder(data)
        opening.report.onEotReceived(osh)

        if (osh.status() == OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(opening.action.reader(),
                OpeningResult(osh.status(), osh.reason(), opening.action.openingType()))
        } else {
            onReaderConnectionFailed(opening.action.reader(),
                opening.action.openingType(), osh.status())
        }
        connectionTimer.onSessionEnded(opening.report, timeoutMillis)
    }

    override fun onFragmentReceived(data: ByteArray) {
        val opening = currentOpening ?: return
        opening.report.fragmentReceived(data)
    }

    override fun onStatusChanged(status: Int) {}

    override fun onBleEvent() {}

    override fun onBleStateChanged() {}

    /**
     * Outside dual mode every reader counts as enhanced tap; in dual mode an address missing from
     * the cache gives false.
     */
    override fun isReaderEnhancedTap(readerId: String): Boolean {
        if (!isDualMode) return true
        val cache = readerListProvider.deviceCache() ?: return false
        val reader = cache.findByAddress(readerId) ?: return false
        return reader.isEnhancedTapSupported
    }

    /**
     * The callback travels with the posted StopSessionTask.
     */
    fun stopSession(callback: (() -> Unit)? = null) {
        scheduler.post(StopSessionTask(this, callback))
    }

    /**
     * The cache listener hears every disconnect, even with no opening. Only a disconnect of the
     * exact device object recorded for the opening (reference equality) starts the scan
     * controller's timeout for it.
     */
    override fun onDisconnect2(device: ScannedDevice?, state: SessionState) {
        CacheStateListener.onDisconnected(device)
        val opening = currentOpening ?: return
        opening.report.onDisconnect(state)
        if (device === opening.device) {
            val sessionState = peripheralSessionState
            sessionState.startTimeout(device)
            if (reconnectEnabled) {
                stopSession(null)
            }
        }
    }

    override fun onBleReset() {}

    override fun onAdvertiseReset() {}

    override fun onAdvertiseDone() {}

    /**
     * Same deferral pattern as startSession, using scanRequested.
     */
    fun startScanning() {
        if (!scheduler.isRunning()) {
            scanRequested = true
        }
        scheduler.post(ScanStartTask(this))
    }

    /**
     * CLOSED closes the report; every other state is logged with its name formatted by
     * formatStateName.
     */
    override fun onSessionStateChanged(state: SessionState) {
        val opening = currentOpening ?: return
        if (state == SessionState.CLOSED) {
            opening.report.onClose()
        } else {
            val name = state.name
            val formatted = formatStateName(name)
            opening.report.logEvent(StringDecoder.decodeKeyed("", 'l', '~', '\u0000') + formatted)
        }
    }

    // e.g. "SOME_STATE" -> "Some state"
    private fun formatStateName(name: String): String {
        val first = name[0].uppercaseChar()
        val rest = name.substring(1).lowercase(Locale.getDefault()).replace('_', ' ')
        return "$first$rest"
    }

    override fun onSendingFragment(data: ByteArray) {
        val opening = currentOpening ?: return
        opening.report.sendingFragment(data)
    }

    override fun onSendingDone() {}

    /**
     * Cancels pending peripheral work and posts a TIMED_OUT failure. With no opening recorded,
     * reader and type are posted as null.
     */
    override fun onReaderTimeout(reason: TimeoutReason, timeout: Long) {
        peripheralController?.cancelPending(false)
        currentOpening?.report?.onTimeout(reason)

        val reader = currentOpening?.action?.reader()
        val type = currentOpening?.action?.openingType()
        onReaderConnectionFailed(reader, type, OpeningStatus.TIMED_OUT)
    }

    override fun onBluetoothDisabled() {}

    /**
     * Dual mode stops the whole session; peripheral mode only stops the peripheral controller and
     * central; other modes or a null configuration do nothing.
     */
    override fun onBluetoothDisabling() {
        val config = scanConfiguration
        if (config?.bluetoothMode() == BluetoothMode.DUAL) {
            stopSession(null)
        } else if (config?.bluetoothMode() == BluetoothMode.PERIPHERAL) {
            peripheralController?.stop()
            if (::centralHandler.isInitialized) {
                centralHandler.stopCentral()
            }
        }
    }

    /**
     * Only peripheral mode restarts here; a dual-mode session stopped while Bluetooth was
     * disabling is not restarted by this method.
     */
    override fun onBluetoothEnabled() {
        val config = scanConfiguration
        if (config?.bluetoothMode() == BluetoothMode.PERIPHERAL) {
            peripheralController?.start()
            if (::centralHandler.isInitialized) {
                centralHandler.startCentral()
            }
        }
    }

    /**
     * These three methods post to the ReaderEventBus obtained from the stored context.
     */
    override fun onReaderConnectionClosed(reader: Reader?, result: OpeningResult) {
        ReaderEventBus.get(context).post(ReaderEvent.closed(reader, result))
    }

    override fun onReaderConnectionFailed(reader: Reader?, type: OpeningType?, status: OpeningStatus) {
        ReaderEventBus.get(context).post(ReaderEvent.failed(reader, type, status))
    }

    override fun onReaderConnectionOpened(reader: Reader, type: OpeningType) {
        ReaderEventBus.get(context).post(ReaderEvent.opened(reader, type))
    }

    /**
     * Ties the scanned device to its trigger action and report for the life of one opening.
     */
    private data class OpeningRecord(
        val device: Device,
        val action: OpeningTriggerAction,
        val report: BleSessionReport
    )
}
