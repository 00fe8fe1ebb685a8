package gallera

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ReaderSessionProperty(receiver: ReaderSessionManager) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        return ReaderSessionManager.advertiser(receiver as ReaderSessionManager)
    }

    override fun getName(): String {
        return StringDecoder.decode("", '\u00b5', '\u0005')
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ReaderSessionManager::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decode("", '\u00ca', '\u0001')
    }

    override fun set(value: Any?) {
        ReaderSessionManager
            .setAdvertiser((receiver as ReaderSessionManager), value as AdvertiserBase?)
    }
}
