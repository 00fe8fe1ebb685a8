/*
 * Configures the environment on top of BaseEnvironment, in one of three ways: the default
 * environment plus three integers and a false flag, the defaults alone, or a single given
 * Environment wrapped in a one-element list.
 */
package gallera

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class KeysEnvironment : BaseEnvironment {
    constructor(first: Int, second: Int, third: Int) : super(
        EnvironmentDefaults.DEFAULT_ENVIRONMENT, first, second, third, false
    )

    constructor() : super(EnvironmentDefaults.DEFAULT_ENVIRONMENT)
    constructor(environment: Environment) : super(
        listOf(environment)
    )

    private val logger: Logger = LoggerFactory.getLogger(this::class.java)


    companion object {
        @JvmField
        val TAG = StringDecoder.decode("", 'i', '\u0003')
    }


}
