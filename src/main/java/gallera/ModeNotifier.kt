/*
 * Holds at most one ModeListener and forwards mode-change and finished notifications to it; every
 * notify call does nothing while no listener is set or after clearListener.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

/**
 * Forwards Bluetooth mode events to a registered listener.
 */
open class ModeNotifier {

    private var listener: ModeListener? = null
    
    fun notifyFinished() {
        listener?.onFinished()
    }
    
    fun clearListener() {
        listener = null
    }
    
    fun notifyModeChanged(fromMode: BluetoothMode, toMode: BluetoothMode) {
        listener?.onModeChanged(fromMode, toMode)
    }
    
    fun setListener(listener: ModeListener) {
        this.listener = listener
    }
    
    interface ModeListener {
        fun onModeChanged(fromMode: BluetoothMode, toMode: BluetoothMode)
        fun onFinished()
    }
}
