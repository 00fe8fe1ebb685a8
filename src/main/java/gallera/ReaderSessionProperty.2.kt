package gallera

import kotlin.jvm.internal.MutablePropertyReference0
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
        return StringDecoder.decode("", '\u00a4', '\u0002')
    }
    
    /**
     * Owner class reference
     */
    override fun getOwner(): KDeclarationContainer {
        return ReaderSessionManager::class
    }
    
    /**
     * Property signature
     */
    override fun getSignature(): String {
        return StringDecoder.decode("", '\u00ff', '\u0005')
    }
    
    /**
     * Sets advertiser on ReaderSessionManager
     */
    override fun set(value: Any?) {
        ReaderSessionManager.setAdvertiser(receiver as ReaderSessionManager, value as AdvertiserBase?)
    }
}
