/*
 * Keeps one process-wide list of receiver and event-class pairs. register and unregister edit the
 * list, and deliver posts a call to the main looper for every pair whose class the event is an
 * instance of, so a receiver registered under two matching classes is called twice. create ignores
 * its context.
 */
package gallera

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.assaabloy.mobilekeys.api.EventReceiver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide registry of event receivers, each for one event class; events are delivered on the
 * main thread.
 */
class ReceiverManager private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * A copy-on-write list lets deliver iterate while other threads register. A pair added twice
     * is kept twice, and unregister removes only the first equal pair.
     */
    private val receivers = CopyOnWriteArrayList<Pair<EventReceiver, Class<*>>>()

    fun register(receiver: EventReceiver, eventClass: Class<*>) {
        receivers.add(receiver to eventClass)
    }

    fun unregister(receiver: EventReceiver, eventClass: Class<*>) {
        receivers.remove(receiver to eventClass)
    }

    companion object {
        private val instance = ReceiverManager()

        @JvmStatic
        fun create(context: Context): ReceiverManager = instance

        @JvmStatic
        fun deliver(event: Any) {
            for ((receiver, eventClass) in instance.receivers) {
                if (eventClass.isInstance(event)) {
                    instance.handler.post { receiver.onEvent(event) }
                }
            }
        }
    }
}
