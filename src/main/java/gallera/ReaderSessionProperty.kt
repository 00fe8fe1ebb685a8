package gallera

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Property accessor for ReaderSessionManager advertiser
 */
open class ReaderSessionProperty(receiver: ReaderSessionManager) : MutablePropertyReference0(receiver) {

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

/**
 * Second copy of the reference (the first commit's ReaderSessionProperty.2.kt, which declared the
 * same class): its own hidden name and signature, its owner as a class literal
 */
class ReaderSessionProperty2(receiver: ReaderSessionManager) : ReaderSessionProperty(receiver) {

    override fun getName(): String {
        return StringDecoder.decode("", '\u00a4', '\u0002')
    }

    override fun getOwner(): KDeclarationContainer {
        return ReaderSessionManager::class
    }

    override fun getSignature(): String {
        return StringDecoder.decode("", '\u00ff', '\u0005')
    }
}
