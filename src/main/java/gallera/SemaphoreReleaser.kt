/*
 * Releases one permit on the wrapped semaphore on each invocation.
 */
package gallera

import java.util.concurrent.Semaphore

internal class SemaphoreReleaser(private val semaphore: Semaphore) : () -> Unit {
    override fun invoke() {
        semaphore.release()
    }
}
