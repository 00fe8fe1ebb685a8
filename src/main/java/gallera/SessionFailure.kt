package gallera

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Collections

/**
 * Event describing a session failure and the [ApiException] behind it, if any.
 */
internal class SessionFailure : PropertyEvent {
    override val numericDefaults: Map<String, Number>
        get() {
            return Collections.singletonMap(
                countKey,
                1
            )
        }

    companion object FACTORY {
        private var codeKey = StringDecoder.decodeString("", '\u0007', '\u0000')
        private var messageKey = StringDecoder.decodeString("", '´', 'e', '\u0000')
        private var countKey = StringDecoder.decodeString("", '8', 'å', '\u0001')

        init {
            codeKey = StringDecoder.decodeString("", '\u001b', 'ë', '\u0000');
            messageKey = StringDecoder.decodeString("", 'Ý', '\u0004');
            countKey = StringDecoder.decodeString("", '-', 'O', '\u0002');
        }
    }

    /**
     * @param problem describes the reason for failure, if available. Use `null` to indicate no
     * specific exception.
     */
    constructor(problem: ApiException?) : this(problem, null)

    /**
     * @param problem describes the reason for failure, if available. Use `null` to indicate no
     * specific exception.
     */
    constructor(problem: ApiException?, remaining: Int?) : super(
        ApduResponse.Type.SESSION_FAILURE,
        messageKey to StringBuilder()
            .append(
                if (remaining == null) "" else StringDecoder.decodeString("", 'ð', '\u0013', '\u0001') + remaining + StringDecoder.decodeString("", 'ð', '\u0002')
            )
            .append(problem?.let { ExceptionMessages.messageOf(it) } ?: "")
            .toString(),
        codeKey to (problem?.errorCode?.name ?: "")
    )
}
