package gallera

/** A MobileKeys that keeps the store its events are recorded in. */
interface MobileKeysImpl {
    /**
     * Events recorded through this object go to this one store.
     */
    val configStore: ConfigStore
}
