package gallera

class DefaultProperties : PropertyEvent(ApduResponse.Type.DEFAULT_PROPERTIES) {
    companion object {
        val key: String = jtjttt.bd00640064d006400640064("", '?', 's', '\u0002')
    }

    override val numericDefaults: Map<String, Number> get() = mapOf(key to -1)
}
