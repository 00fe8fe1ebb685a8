/*
 * Returns the owner's config store, throwing NullPointerException if findMobileKeys returns null.
 */
package gallera

internal class SessionSupplier(private val owner: DefaultEventLog) : () -> ConfigStore {
    override fun invoke(): ConfigStore {
        return owner.findMobileKeys()!!.configStore
    }
}
