/*
 * Forwards events of one class to the currently set listener through a callback. Registering
 * stores the listener and subscribes this adapter with a ReceiverManager created from the
 * application context. Unregistering clears the listener and unsubscribes.
 */
package gallera

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

open class ReceiverAdapter<ListenerType>(
  context: Context,
  private val eventClass: Class<*>,
  private val callback: EventReceivedCallback<ListenerType>
) : EventReceiver {

  interface EventReceivedCallback<ListenerType> {
    fun eventReceived(listener: ListenerType, event: Any)
  }

  private val receiverManager: ReceiverManager

  private var listener: ListenerType? = null

  init {
    receiverManager = ReceiverManager.create(context.applicationContext)
  }

  override fun onEvent(event: Any) {
    // Events that arrive while no listener is set are dropped.
    listener?.also { callback.eventReceived(it, event) }
  }

  open fun registerReceiver(listener: ListenerType) {
    this.listener = listener
    receiverManager.register(this, eventClass)
  }

  open fun unregisterReceiver() {
    listener = null
    receiverManager.unregister(this, eventClass)
  }
}
