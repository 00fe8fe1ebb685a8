/*
 * Builds an ERROR_CODE PropertyEvent that holds a code value and a message entry under two decoded
 * keys.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class ErrorCodeException : PropertyEvent {
    constructor(codeValue: Int) :
            super(
                ApduResponse.Type.ERROR_CODE,
                codeKey to codeValue, messageKey to 0
            )

    /**
     * Puts the InternalErrorCode's enum name in the message slot, where the single-argument
     * constructor puts 0.
     */
    constructor(codeValue: Int, errorCode: InternalErrorCode) :
            super(
                ApduResponse.Type.ERROR_CODE,
                codeKey to codeValue, messageKey to errorCode.name
            )

    companion object {
        private val codeKey: String = StringDecoder.decode("", '\u009f', '\u0000')
        private val messageKey: String = StringDecoder.decode("", '?', '\u0003')
    }
}
