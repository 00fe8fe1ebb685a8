package gallera

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Property accessor for ReaderSessionManager advertiser
 */
class ReaderSessionProperty(receiver: ReaderSessionManager) : MutablePropertyReference0(receiver) {

    /**
     * Gets advertiser from ReaderSessionManager
     */
    override fun get(): Any? {
        return ReaderSessionManager.getAdvertiser(receiver as ReaderSessionManager)
    }

    /**
     * Property name reference
     */
    override fun getName(): String {
        return StringDecoder.decode("", '\u00b5', '\u0005')
    }

    /**
     * Owner class reference
     */
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ReaderSessionManager::class.java)
    }

    /**
     * Property signature
     */
    override fun getSignature(): String {
        return StringDecoder.decode("", '\u00ca', '\u0001')
    }

    /**
     * Sets advertiser on ReaderSessionManager
     */
    override fun set(value: Any?) {
        ReaderSessionManager
            .setAdvertiser((receiver as ReaderSessionManager), value as AdvertiserBase?)
    }
}
