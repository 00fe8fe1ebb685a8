package gallera

/** A MobileKeys that keeps the store of its reader sessions. */
interface MobileKeysSource {
    /**
     * SessionBuilder casts MobileKeys to this type, so implementations must provide it.
     */
    val sessionStore: SessionStore
}
