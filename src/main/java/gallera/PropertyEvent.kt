/*
 * A base event with a fixed type and a property map built from the given pairs. For duplicate keys
 * the last pair wins, and numeric defaults stay empty unless a subclass overrides them.
 */
package gallera

open class PropertyEvent (
    private val eventType: ApduResponse.Type,
    vararg pairs: Pair<String, Any?>
) : ApduResponse {

    override val type: ApduResponse.Type
        get() = eventType

    override val properties: Map<String, Any?> = mapOf(*pairs)

    override val numericDefaults: Map<String, Number> get() = emptyMap()

}
