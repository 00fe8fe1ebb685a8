/*
 * Fallback environment named default, with its two other constructor arguments null.
 */
package gallera

import com.assaabloy.mobilekeys.api.tsm.Environment

object EnvironmentDefaults {
    @JvmField
    val DEFAULT_ENVIRONMENT: Environment = object : Environment("default", null, null) {}
}
