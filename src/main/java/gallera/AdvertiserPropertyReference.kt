/*
 * Presents a ReaderSessionManager's advertiser as a Kotlin reflection property reference. Reads
 * and writes made through it go to the manager's static getAdvertiser and setAdvertiser with the
 * bound receiver.
 */
package gallera

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound mutable reference to the session manager's advertiser property.
class AdvertiserPropertyReference(receiver: ReaderSessionManager) :
        MutablePropertyReference0(receiver) {
    override fun get(): Any? = ReaderSessionManager.getAdvertiser(receiver as ReaderSessionManager)

    override fun getName(): String =
            StringDecoder.decode("", '\u00f1', '\u0004')

    /**
     * The owner is the ReaderSessionManager class, the same type that get and set cast the
     * receiver to.
     */
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(
            ReaderSessionManager::class.java
    )

    override fun getSignature(): String =
            StringDecoder.decodeWithShift("", '\u0083', '\u00d4', '\u0001')

    /**
     * The value is cast to AdvertiserBase?, so null passes through, but any other type throws
     * ClassCastException before the manager is called.
     */
    override fun set(o: Any?) = ReaderSessionManager.setAdvertiser(
            receiver as ReaderSessionManager,
            o as AdvertiserBase?
    )
}
