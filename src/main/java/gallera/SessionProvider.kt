package gallera

import com.assaabloy.mobilekeys.api.MobileKeys

/** Creates a reader APDU channel and opens its session when invoked. */
class SessionProvider(val factory: ReaderSessionImpl, val keys : MobileKeys) : () -> ReaderApduChannel {
   override fun invoke(): ReaderApduChannel {
        val mobileKeysApiReaderApduChannel = ReaderApduChannel(keys, factory.callbacks)
        mobileKeysApiReaderApduChannel.openSession();
       return mobileKeysApiReaderApduChannel
    }
}
