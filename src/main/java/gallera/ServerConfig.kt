package gallera

/** Where the library finds its server's endpoints. */
interface ServerConfig {
    /**
     * The key picks which endpoint to look up for the given server URL.
     */
    fun fetchValue(serverUrl: String, key: Key): String

    enum class Key {
        KEY_ENDPOINT
    }
}
