package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/**
 * Event carrying a value and an error code, categorized by severity level.
 */
internal class ProtocolError : PropertyEvent {

    /**
     * @param level indicates which severity to report this problem as; levels above the
     * maximum share one category
     */
    constructor(value: Int, level: Int) : super(
        categoryFor(level),
        messagePrefix to value,
        codeName to 0
    )

    /**
     * @param level indicates which severity to report this problem as; levels above the
     * maximum share one category
     * @param code the internal error code reported with this event
     */
    constructor(value: Int, level: Int, code: InternalErrorCode) : super(
        categoryFor(level),
        messagePrefix to value,
        codeName to code.name
    )

    companion object {
        private var messagePrefix = StringDecoder.decodeString("", '{', '\u0000')
        private var codeName = StringDecoder.decodeString("", 'õ', '\u0002')
        private val maxLevel = 2

        private fun categoryFor(i: Int): ApduResponse.Type {
            return if (i > maxLevel) ApduResponse.Type.OVER_MAX else ApduResponse.Type.forName(StringDecoder.decodeString("", '\u0083', 'G', '\u0003') + i)
        }

        init {
            messagePrefix = StringDecoder.decodeString("", '\u009b', '\u0003')
            codeName = StringDecoder.decodeString("", '\u001e', '\u0000')
        }
    }

}
