package gallera

/** The endpoints are the server URL the caller gives. */
class ServerConfigImpl : ServerConfig {
    /**
     * Every key resolves to the server URL unchanged.
     */
    override fun fetchValue(serverUrl: String, key: ServerConfig.Key): String = serverUrl
}
