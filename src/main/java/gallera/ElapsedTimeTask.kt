/*
 * On each event, passes SystemClock.elapsedRealtime() to the callback, skipping the call while
 * entries is empty.
 */
package gallera

import android.os.SystemClock

internal class ElapsedTimeTask<T : Any>(
    val entries: Map<String, T>,
    val callback: (Long) -> Unit
) : MessageListener<Void?> {
    override fun onEvent(message: Void?) {
        if (entries.isEmpty()) return
        callback.invoke(SystemClock.elapsedRealtime())
    }
}
