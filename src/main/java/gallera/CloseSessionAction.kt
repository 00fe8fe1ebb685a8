package gallera

internal class CloseSessionAction(private val target: SessionCloser) : () -> Unit {
    override fun invoke() {
        invokeTarget()
    }

    fun invokeTarget() {
        SessionCloser.tryCloseSessionOf(target)
    }
}
