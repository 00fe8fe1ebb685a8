/*
 * Initializes the SDK by loading a class and a static one-argument method whose names come from
 * StringDecoder, then calling that method with the application context.
 */
package gallera

import android.app.Activity
import android.content.Context
import java.lang.reflect.InvocationTargetException

class SdkInitActivity(private val context: Context) : Activity(), SdkInitializer {

    /**
     * Returns the supplied context, so applicationContext works for an activity built with a
     * constructor.
     */
    override fun getApplicationContext(): Context {
        return context
    }

    override fun initSdk() {
        val context = applicationContext.applicationContext
        val clazz = Class.forName(StringDecoder.decodeKeyed("", '\u00b0', 'D', '\u0003'))
        val method = clazz.getMethod(
            StringDecoder.decode("", 'n', '\u0001'),
            Class.forName(StringDecoder.decode("", '\u00cf', '\u0002'))
        )
        try {
            // The call is static, so the receiver is null. A failure inside is rethrown as its own
            // cause rather than the reflection wrapper.
            method.invoke(null, context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

}
