/*
 * Builds a PropertyEvent of type CODED_STATUS that carries three keyed properties: a code value, a
 * message entry and an extra integer.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class CodedStatusException : PropertyEvent {
    constructor(codeValue: Int, extra: Int) :
            super(
                ApduResponse.Type.CODED_STATUS,
                codeKey to codeValue,
                messageKey to 0,
                extraKey to extra
            )

    /**
     * Stores the InternalErrorCode's enum name under the message key, where the other constructor
     * stores 0.
     */
    constructor(codeValue: Int, errorCode: InternalErrorCode, extra: Int) :
            super(
                ApduResponse.Type.CODED_STATUS,
                codeKey to codeValue,
                messageKey to errorCode.name,
                extraKey to extra
            )

    /**
     * Each key is decoded once, when the companion is first used, and then shared by every
     * instance.
     */
    companion object {
        private val codeKey: String = StringDecoder.decode("", '<', '\u0002')
        private val messageKey: String = StringDecoder.decode("", '\u00f8', '\u0000')
        private val extraKey: String = StringDecoder.decode("", 'E', '\u0003')
    }
}
