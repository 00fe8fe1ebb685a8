package gallera

import com.assaabloy.mobilekeys.api.MobileKeys

/** Opens a reader session for its owner and marks it open in the session store. */
object SessionBuilder {

    enum class SessionType {
        HCE
    }

    @JvmStatic
    fun create(keys: MobileKeys, owner: TransactionCallbacks, type: SessionType): ReaderSessionImpl {
        // The cast below throws unless keys also implements MobileKeysSource.
        val session = ReaderSessionImpl(keys, owner, CallbackRegistry.DEFAULT)
        (keys as MobileKeysSource).sessionStore.open(owner)
        return session
    }
}
