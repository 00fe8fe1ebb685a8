package gallera

/** An event that completes the [CachedEvent] held before it with its source and time. */
class PendingEvent(
    override val type: ApduResponse.Type,
    val source: String?,
    val timestamp: Long
) : ApduResponse {
    /**
     * No properties or numeric defaults: the event's data is its source and timestamp.
     */
    override val properties: Map<String, Any?>
        get() = emptyMap()
    override val numericDefaults: Map<String, Number>
        get() = emptyMap()

    val className: String
        get() = javaClass.simpleName
}
