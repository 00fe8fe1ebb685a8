package gallera

import com.assaabloy.mobilekeys.api.tsm.Environment

/**
 * The key-server environments the library may use, in order, with the three numbers and the flag
 * a caller may give for them.
 */
open class BaseEnvironment(
    val environments: List<Environment>,
    val first: Int,
    val second: Int,
    val third: Int,
    val flag: Boolean
) {
    constructor(environment: Environment, first: Int, second: Int, third: Int, flag: Boolean) :
        this(listOf(environment), first, second, third, flag)

    /**
     * A single environment becomes a one-element list, then takes the same defaults.
     */
    constructor(environment: Environment) : this(listOf(environment))

    /**
     * A list alone takes zero for all three numbers and false for the flag.
     */
    constructor(environments: List<Environment>) : this(environments, 0, 0, 0, false)
}
