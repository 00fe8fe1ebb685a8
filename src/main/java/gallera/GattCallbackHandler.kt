package gallera

import android.bluetooth.BluetoothGattCallback

/** Receives the platform's callbacks of a GATT connection to a reader. */
open class GattCallbackHandler : BluetoothGattCallback()
