/*
 * An event of type DEFAULT_PROPERTIES whose numeric default maps its single key to -1.
 */
package gallera

class DefaultProperties : PropertyEvent(ApduResponse.Type.DEFAULT_PROPERTIES) {
    companion object {
        val key: String = StringDecoder.decodeKeyed("", '?', 's', '\u0002')
    }

    override val numericDefaults: Map<String, Number> get() = mapOf(key to -1)
}
