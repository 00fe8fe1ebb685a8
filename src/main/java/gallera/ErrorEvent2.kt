/*
 * Builds error-type property events that carry a numeric code and, optionally, the name of an
 * internal error code, stored under two keys held in the companion.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ErrorEvent2 : PropertyEvent {
    /**
     * Without an error code, the message entry is set to the integer 0 instead of a name.
     */
    constructor(code: Int) : super(ApduResponse.Type.ERROR, codeField to code, messageField to 0)

    constructor(code: Int, message: InternalErrorCode) : super(ApduResponse.Type.ERROR,
                                                               codeField to code,
                                                               messageField to message.name)


    companion object {
        @Suppress("ObjectPropertyName")
        private var codeField = StringDecoder.decodeA("", 69.toChar(), 124.toChar(), 1.toChar())

        @Suppress("ObjectPropertyName")
        private var messageField = StringDecoder.decodeB("", 245.toChar(), 3.toChar())

        // This runs after both property initializers, so the constructors use the keys assigned
        // here rather than the initial values.
        init {
            codeField = StringDecoder.decodeB("", 36.toChar(), 0.toChar())
            messageField = StringDecoder.decodeB("", 14.toChar(), 1.toChar())
        }
    }
}
