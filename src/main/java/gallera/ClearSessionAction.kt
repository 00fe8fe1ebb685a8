package gallera

class ClearSessionAction(
    private val receiver: SessionTransactions
) : () -> Unit {

    fun clearSession() {
        SessionTransactions.resetTransactionOf(receiver)
    }

    override fun invoke() {
        clearSession()
    }
}
