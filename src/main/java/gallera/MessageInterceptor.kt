package gallera

/** Sees each event before it is recorded; returns it, or null to drop it. */
interface MessageInterceptor {
    /**
     * Return the given response unchanged to keep the event as it is.
     */
    fun intercept(response: ApduResponse): ApduResponse?
}
