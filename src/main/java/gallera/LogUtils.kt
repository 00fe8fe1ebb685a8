/*
 * Logging helpers that key a logger by the receiver's static type and format an identity hash as
 * fixed-width hex.
 */
package gallera

import org.slf4j.Logger
import org.slf4j.LoggerFactory

inline fun <reified T : Any> T.createLogger(): Logger {
    return LoggerFactory.getLogger(T::class.java)
}

fun <T : Any> T.identityHashHex(): String {
    return System.identityHashCode(this).toPaddedHex()
}

inline fun <reified T : Any> T.createLoggerFor() = LoggerFactory.getLogger(T::class.java)

/**
 * Masks the value to unsigned 32 bits, so -1 becomes ffffffff and 255 becomes 000000ff.
 */
fun Int.toPaddedHex(): String {
    return toLong().and(0xFFFFFFFFL).toString(16).padStart(8, '0')
}
