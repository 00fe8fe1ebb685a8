/*
 * Blocks until `count` permits are taken from the semaphore, then dispatches itself, wrapped in a
 * SessionListener, to the session.
 */
package gallera

import java.util.concurrent.Semaphore

class AcquireAndDispatch(
    val keys: ModeController,
    val semaphore: Semaphore,
    val count: Int,
    val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        semaphore.acquire(count)
        keys.session.dispatch(SessionListener(this))
    }
}
