package gallera

/**
 * An event held back by [EventCache] until the pending event that completes it arrives; it then
 * takes that event's source and time.
 */
data class CachedEvent(
    override val type: ApduResponse.Type,
    override val properties: Map<String, Any?>,
    val source: String?,
    val timestamp: Long
) : ApduResponse {
    /**
     * An empty map: a cached event reports no numeric entries of its own.
     */
    override val numericDefaults: Map<String, Number>
        get() = emptyMap()

    val className: String
        get() = javaClass.simpleName
}
