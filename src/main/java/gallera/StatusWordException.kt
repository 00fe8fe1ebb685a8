/*
 * A Mobile Keys exception that also keeps the StatusWord it was raised for. When it wraps a
 * MobileKeysException, it reuses that cause's error code. Otherwise it uses INTERNAL_ERROR, and
 * the message-only constructor passes a null cause.
 */
package gallera

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.apdu.StatusWord

class StatusWordException : MobileKeysException {
    val statusWord: StatusWord

    constructor(
        message: String,
        cause: MobileKeysException,
        statusWord: StatusWord
    ) : super(message, cause.errorCode, cause, statusWord) {
        this.statusWord = statusWord
    }

    constructor(message: String, statusWord: StatusWord) : this(message, null, statusWord)
    constructor(
        message: String,
        cause: Throwable?,
        statusWord: StatusWord
    ) : super(message, MobileKeysApiErrorCode.INTERNAL_ERROR, cause, statusWord) {
        this.statusWord = statusWord
    }
}
