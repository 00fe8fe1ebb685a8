package gallera

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * Implementation of GATT connection for Android 8.0+
 */
@TargetApi(26)
class GattConnectionImpl(
    context: Context,
    gattSettings: GattSettings,
    uuidPairs: Map<Int, UuidPair>,
    gattPolicy: GattPolicy,
    scanConfiguration: ScanConfig,
    matchResult: ScanConfig.MatchResult
) : GattConnectionBase(context, gattSettings, uuidPairs, gattPolicy, scanConfiguration, matchResult) {
    
    /**
     * Connects to GATT server with callback
     * @param device Bluetooth device
     * @param callback GATT callback handler
     * @return BluetoothGatt instance
     */
    override fun connectGatt(
        device: BluetoothDevice,
        callback: GattCallbackHandler
    ): BluetoothGatt? {
        return device.connectGatt(
            context,
            this.gattOptions.autoConnect(),
            callback,
            gattOptions.transportFlags(),
            gattOptions.physicalFlags()
        )
    }
}
