/*
 * Drives Bluetooth LE advertising from an AdvertiseConfig. start() arms a ten-minute timeout and
 * starts one connectable advertisement per configured advertiser index. When the config enables
 * it, start() also starts one non-connectable manufacturer-data advertisement per index. Each
 * start keeps its AdvertiseCallback so stop() can cancel those same advertisements, and the
 * callbacks pass success or failure to restart hooks in AdvertiserBase. This object listens to its
 * own timeout scheduler, and each event it receives restarts advertising when
 * isAdvertisingAllowed() holds.
 */
package gallera

import android.annotation.TargetApi
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Build
import android.os.ParcelUuid

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit


import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(21)
internal class BleAdvertiser(
    context: Context,
    taskScheduler: TaskScheduler,
    config: AdvertiseConfig,
    stateHolder: AdvertiseStateHolder
) : AdvertiserBase(taskScheduler, context, config, stateHolder), MessageListener<Any?> {

    private var leAdvertiser: BluetoothLeAdvertiser? = null
    /**
     * The callbacks are the handles that stopAdvertising needs. Each start replaces its list, so a
     * later stop only reaches the most recently started set.
     */
    private var nonConnectableCallbacks: List<AdvertiseCallback> = emptyList()
    private var connectableCallbacks: List<AdvertiseCallback> = emptyList()

    /**
     * This init block runs before the timeoutScheduler initializer below, so below API 21
     * construction fails before any scheduler is built.
     */
    init {
        if (Build.VERSION.SDK_INT < 21) {
            throw RuntimeException(StringDecoder.decode("", '\u00f1', '\u0005'))
        }
    }

    private val timeoutScheduler = AdvertiseTimeoutScheduler<Any>(
        taskScheduler,
        this,
        timeoutMillis
    )
    
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(BleAdvertiser::class.java)
        // 10 minutes is 600000 ms, handed to the timeout scheduler.
        private val timeoutMillis = TimeUnit.MINUTES.toMillis(10L)
    }

    private fun startConnectableAdvertising() {
        val deviceName = config.deviceName
        // The adapter name is overwritten only when a non-empty name is configured, and the packet
        // includes the name under the same condition.
        if (!deviceName.isNullOrEmpty()) {
            bluetoothManager.adapter.name = deviceName
        }

        val callbacks = config.advertiserIndices.map { index ->
            val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode)
                .setConnectable(true)
                .setTxPowerLevel(config.txPowerLevel)
                .build()

            val serviceUuid = config.serviceUuidBase.toServiceUuid(index)

            val dataBuilder = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(config.deviceName))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(serviceUuid))

            val callback = ConnectableAdvertiseCallback()

            // With manufacturer data on, the authKey/authNonce payload goes in the main packet.
            // Otherwise the main packet holds only the service UUID, optional name and TX power,
            // and the longer payload built from the session fields goes in the scan response.
            if (config.hasManufacturerData) {
                val opt2Data = config.authKey.toManufacturerPayload(config.authNonce)
                dataBuilder.addManufacturerData(config.manufacturerId, opt2Data)

                val advertiseData = dataBuilder.build()
                serviceUuid.toString()
                HexUtils.toHex(opt2Data)
                
                getLeAdvertiser()!!.startAdvertising(settings, advertiseData, callback)
            } else {
                val optData = config.authKey.toScanResponsePayload(
                    config.authNonce, config.counter, config.flags, config.tagSize,
                    config.sessionKey, config.payloadLength, config.hasManufacturerData,
                    config.payloadId, config.payloadMask, config.payloadExtra
                )

                serviceUuid.toString()
                HexUtils.toHex(optData)

                val advertiseData = dataBuilder.build()
                val scanResponse = AdvertiseData.Builder()
                    .addManufacturerData(config.manufacturerId, optData)
                    .build()

                getLeAdvertiser()!!.startAdvertising(settings, advertiseData, scanResponse, callback)
            }

            callback
        }

        connectableCallbacks = callbacks
    }

    // Fixed header bytes, the encoded UUID, bytes taken from the configured hex and a fixed trailer
    private fun buildServiceData(config: AdvertiseConfig, index: Int): AdvertiseData {
        // 23 bytes is 2 header bytes, plus the encoded UUID, plus up to 4 bytes from
        // serviceDataHex, plus 1 trailer byte, which leaves 16 bytes for the UUID. A longer
        // encoding throws BufferOverflowException. If the hex gives fewer than 4 bytes, the
        // trailer moves up and the tail stays zero, because array() returns all 23 bytes.
        val data = ByteBuffer.allocate(23)
        data.put(2.toByte())
        data.put(21.toByte())

        val beaconUuid = config.beaconUuidBase.toBeaconUuid(index)
        UuidCodec.encode(beaconUuid).forEach { byte ->
            data.put(byte)
        }

        HexUtils.toBytes(config.serviceDataHex).take(4).forEach { byte ->
            data.put(byte)
        }

        data.put(181.toByte())

        return AdvertiseData.Builder()
            .addManufacturerData(0x004C, data.array())
            .build()
    }

    private fun stopConnectableAdvertising() {
        connectableCallbacks.forEach { callback ->
            getLeAdvertiser()?.stopAdvertising(callback)
        }
        super.stopConnectableBase()
    }

    private fun getLeAdvertiser(): BluetoothLeAdvertiser? {
        // The advertiser is looked up once and cached. When the adapter has none, an
        // IllegalStateException is thrown instead of caching null, so a returned value is never
        // null.
        if (leAdvertiser == null) {
            leAdvertiser = bluetoothManager.adapter.bluetoothLeAdvertiser
                ?: throw IllegalStateException(StringDecoder.decode("", ';', '\u0005'))
        }
        return leAdvertiser
    }

    private fun stopNonConnectableAdvertising() {
        nonConnectableCallbacks.forEach { callback ->
            getLeAdvertiser()?.stopAdvertising(callback)
        }
        super.stopNonConnectableBase()
    }

    private fun startNonConnectableAdvertising() {
        bluetoothManager.adapter.name = config.deviceName

        // Each non-connectable advertisement is given a 60000 ms timeout, so the platform ends it
        // after 60 seconds; connectable ones get no timeout here.
        nonConnectableCallbacks = config.advertiserIndices.map { index ->
            val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode)
                .setConnectable(false)
                .setTimeout(60000)
                .setTxPowerLevel(config.txPowerLevel)
                .build()

            val data = buildServiceData(config, index)
            val callback = NonConnectableAdvertiseCallback()

            getLeAdvertiser()!!.startAdvertising(settings, data, callback)
            callback
        }
    }

    /**
     * For connectable advertisements, success goes to restartConnectable() and failure goes to
     * restartConnectableAfterFailure().
     */
    inner class ConnectableAdvertiseCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            restartConnectable()
        }

        override fun onStartFailure(errorCode: Int) {
            AdvertisementErrorCodeUtils.asString(errorCode)
            restartConnectableAfterFailure()
        }
    }


    /**
     * For non-connectable advertisements, success goes to finishNonConnectableStart() and failure
     * goes to restartNonConnectable().
     */
    inner class NonConnectableAdvertiseCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            finishNonConnectableStart()
        }

        override fun onStartFailure(errorCode: Int) {
            AdvertisementErrorCodeUtils.asString(errorCode)
            restartNonConnectable()
        }
    }

    override fun isBleEnabled() = BleSupportHelper.isBleEnabled(context, true)
    /**
     * Always returns true. The timeout is cancelled before both callback sets are stopped.
     */
    override fun stop() = true.also {
        timeoutScheduler.cancelTimeout()
        stopConnectableAdvertising()
        stopNonConnectableAdvertising()
    }

    /**
     * Always returns true, since start failures arrive later through the callbacks.
     */
    override fun start() = true.also {
        timeoutScheduler.scheduleTimeout()
        startConnectableAdvertising()
        if (config.isNonConnectableEnabled) {
            startNonConnectableAdvertising()
        }
    }

    /**
     * The event payload is ignored; only isAdvertisingAllowed() decides whether to restart.
     */
    override fun onEvent(data: Any?) {
        if (isAdvertisingAllowed()) {
            restartAdvertising()
        }
    }
}
