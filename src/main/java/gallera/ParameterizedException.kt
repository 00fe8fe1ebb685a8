/*
 * Builds a PARAMETERIZED PropertyEvent that pairs a parameter list and a message string with
 * decoded keys.
 */
package gallera

internal class ParameterizedException(parameters: List<String>, message: String) :
    PropertyEvent(
        ApduResponse.Type.PARAMETERIZED,
        StringDecoder.decode("", '\u00a6', '\u0002') to parameters,
        StringDecoder.decodeKeyed("", '\u0004', '.', '\u0001') to message
    ) {
    /**
     * Exposed as a static field for Java callers; this key comes from its own decode call,
     * separate from the decode calls in the constructor.
     */
    companion object {
        @JvmField
        val parametersKey: String = StringDecoder.decodeKeyed("", '\u0094', '\u0090', '\u0000')
    }
}
