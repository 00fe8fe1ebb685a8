package gallera

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * Base of the GATT connectors to a reader (one per Android API level): the settings, the
 * services' UUID pairs and the connection options; a subclass makes the platform call.
 */
abstract class GattConnectionBase(
    val context: Context,
    val settings: GattSettings,
    val uuidPairs: Map<Int, UuidPair>,
    val policy: GattPolicy,
    val gattOptions: ScanConfig,
    val matchResult: ScanConfig.MatchResult
) {
    /**
     * May return null when the platform gives no connection; callers must check.
     */
    abstract fun connectGatt(device: BluetoothDevice, callback: GattCallbackHandler): BluetoothGatt?

    open fun onConnectionStateChange(newState: Int) {}

    /**
     * False by default: a dropped connection is not retried unless a subclass decides so.
     */
    open fun shouldRetry(gatt: BluetoothGatt): Boolean = false

    open fun onGattConnected(gatt: BluetoothGatt, status: Int) {}
}
