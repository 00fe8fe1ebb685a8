package gallera

import com.assaabloy.mobilekeys.api.internal.util.ApiException

/** The text an event reports for a library exception. */
object ExceptionMessages {
    /**
     * Gives the code's name alone, or "NAME: message" when there is a cause.
     */
    @JvmStatic
    fun messageOf(exception: ApiException): String =
        exception.errorCode.name + (exception.cause?.let { ": " + it.message } ?: "")
}
