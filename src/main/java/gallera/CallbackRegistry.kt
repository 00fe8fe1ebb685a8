package gallera

/** The callbacks a reader channel reports to; [DEFAULT] when the caller names none. */
class CallbackRegistry {
    companion object {
        @JvmField
        val DEFAULT = CallbackRegistry()
    }
}
