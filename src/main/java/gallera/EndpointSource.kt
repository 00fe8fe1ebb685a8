package gallera

/** The endpoint the credentials belong to, if one is set up, and whether it holds keys. */
interface EndpointSource {
    /**
     * Null while no endpoint is set up; typed Any, so callers cast.
     */
    val endpoint: Any?
    fun hasKeys(): Boolean
}
