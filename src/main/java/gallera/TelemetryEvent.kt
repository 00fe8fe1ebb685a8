/*
 * Records one named telemetry value with its timestamp as a TELEMETRY property event. The property
 * map stores three pairs under decoded keys; the name is stored with a decoded prefix, and the
 * value and timestamp are stored unchanged. toString lists name, value and timestamp, each after
 * its own decoded label.
 */
package gallera

class TelemetryEvent(
    private val name: String,
    private val value: String,
    private val timestamp: Long
) : PropertyEvent(
    ApduResponse.Type.TELEMETRY,
    *arrayOf(
        StringDecoder.decode("", '.', '\u0001') to StringDecoder.decode("", '\u0013', '\u0003') + name,
        StringDecoder.decode("", '\u00ab', '\u0002') to value,
        StringDecoder.decode("", '\u00cf', '\u0004') to timestamp
    )
) {

    override fun toString(): String {
        return buildString {
            append(StringDecoder.decode("", 'A', '\u0003'))
            append(name)
            append(StringDecoder.decodeExtended("", 'z', '#', '\u0003'))
            append(value)
            append(StringDecoder.decodeExtended("", ',', '\u00e5', '\u0003'))
            append(timestamp)
        }
    }


    companion object {
        @JvmField
        val KEY_NAME: String = StringDecoder.decodeExtended("", '\u00c6', 'e', '\u0003')
        @JvmField
        val KEY_VALUE: String = StringDecoder.decodeExtended("", ':', '\u00fe', '\u0002')
        @JvmField
        val KEY_TIMESTAMP: String = StringDecoder.decode("", ']', '\u0002')
    }
}
