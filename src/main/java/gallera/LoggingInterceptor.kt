/*
 * Message interceptor that builds a text line from a response's type name and properties and then
 * returns the same response instance, unchanged and never null.
 */
package gallera

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LoggingInterceptor : MessageInterceptor {

    val logger: Logger = LoggerFactory.getLogger(LoggingInterceptor::class.java)!!

    override fun intercept(response: ApduResponse): ApduResponse? {
        val msg = StringDecoder.decode("", 'z', '\u0000') + response.type.name + response.properties
        return response;
    }
}
