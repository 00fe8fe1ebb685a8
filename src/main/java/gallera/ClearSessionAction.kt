/*
 * Lets HceService.resetTransaction be passed around and called as a plain no-argument function.
 */
package gallera

class ClearSessionAction(
    private val receiver: HceService
) : () -> Unit {

    fun clearSession() {
        receiver.resetTransaction()
    }

    override fun invoke() {
        clearSession()
    }
}
