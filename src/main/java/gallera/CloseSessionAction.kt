/*
 * Adapts an HceService into a no-argument callback that asks it to close its session.
 */
package gallera

internal class CloseSessionAction(private val target: HceService) : () -> Unit {
    override fun invoke() {
        invokeTarget()
    }

    fun invokeTarget() {
        target.tryCloseSession()
    }
}
