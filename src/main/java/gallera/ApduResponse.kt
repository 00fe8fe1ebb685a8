/*
 * Describes a response by its type, a property map and numeric defaults.
 */
package gallera

interface ApduResponse {
    val type: Type
    val properties: Map<String, Any?>
    val numericDefaults: Map<String, Number>

    /**
     * Each constant has a lowercase label, and constants are looked up by name.
     */
    enum class Type {
        DEFAULT_PROPERTIES,
        GATT_STATUS,
        CODED_STATUS,
        ERROR_CODE,
        PARAMETERIZED,
        ERROR,
        OVER_MAX,
        SESSION_BATCH,
        SESSION_FAILURE,
        TELEMETRY,
        READER_ERROR;

        val label: String
            get() = name.lowercase()

        companion object {
            @JvmStatic
            fun forName(name: String): Type = valueOf(name)
        }
    }
}
