/*
 * Forwards state broadcasts for one intent action to a listener, reading an integer extra: 1 calls
 * onStateOff, 3 calls onStateOn, and any other value is ignored. The registered flag lets register
 * and unregister be called repeatedly.
 */
package gallera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Observes adapter state broadcasts and notifies the listener. */
internal class ReaderStateReceiver(
    private val context: Context,
    private val listener: Listener
) : BroadcastReceiver() {

    /**
     * Changes only after the context call succeeds, so an IllegalArgumentException leaves it
     * unchanged.
     */
    private var registered = false

    /** Receives state change callbacks. */
    interface Listener {
        fun onStateOn()

        fun onStateOff()
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == StringDecoder.decode("", '\u00b1', '\u0000')) {
            // A missing extra defaults to 1, so it is reported as off.
            when (intent.getIntExtra(StringDecoder.decodeKeyed("", '\u00fa', ';', '\u0003'), 1)) {
                1 -> listener.onStateOff()
                3 -> listener.onStateOn()
            }
        }
    }

    fun register() {
        if (!registered) {
            try {
                context.registerReceiver(this, buildFilter())
                registered = true
            } catch (e: IllegalArgumentException) {
                // ignored
            }
        }
    }

    fun unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(this)
                registered = false
            } catch (e: IllegalArgumentException) {
                // ignored
            }
        }
    }

    /**
     * The filter matches exactly one action string.
     */
    private fun buildFilter() = IntentFilter().apply {
        addAction(StringDecoder.decode("", '\u00a7', '\u0002'))
    }
}
