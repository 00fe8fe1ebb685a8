/*
 * Opens a BLE GATT connection using the base class's context and options. Right after connecting,
 * it looks up a BluetoothGatt method by name through reflection and invokes it. The state-change
 * and connected hooks do nothing, and shouldRetry returns false.
 */
package gallera

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build

import com.assaabloy.mobilekeys.api.ble.util.UuidPair

import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.KITKAT)
internal open class GattConnector(
    context: Context,
    connectionSettings: GattSettings,
    uuidMap: Map<Int, UuidPair>,
    connectionListener: GattPolicy,
    scanConfig: ScanConfig,
    matchResult: ScanConfig.MatchResult
) : GattConnectionBase(context, connectionSettings, uuidMap, connectionListener, scanConfig, matchResult) {
    private val logger: Logger = LoggerFactory.getLogger(GattConnector::class.java)

    // Invokes a hidden BluetoothGatt method by reflection; failures are ignored.
    private fun refreshGattCache(gatt: BluetoothGatt) {
        // Any exception from the lookup or the invocation is caught and dropped, including a
        // missing method, so connectGatt still returns the connection.
        try {
            val localMethod = gatt.javaClass.getMethod(StringDecoder.decode("", '\u009c', '\u0004'))
            localMethod.invoke(gatt)
        } catch (e: Exception) {
        }
    }

    override fun onConnectionStateChange(newState: Int) {
    }

    override fun shouldRetry(gatt: BluetoothGatt): Boolean {
        return false
    }

    override fun onGattConnected(gatt: BluetoothGatt, status: Int) {
        return
    }

    override fun connectGatt(device: BluetoothDevice, callback: GattCallbackHandler): BluetoothGatt? {
        val gatt = device.connectGatt(context, gattOptions.autoConnect(), callback)
        // Runs on the new connection before it is returned to the caller.
        refreshGattCache(gatt)
        return gatt
    }
}
