package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord

fun writeResource(
    keys: MobileKeys,
    sessionHandler: SessionHandler,
    resource: SeosResource,
    callbackRegistry: CallbackRegistry
): Boolean {
    CloseableScope().use { closeables ->
        closeables.addCloseable(resource)
        val readerSession: ReaderSessionImpl =
            closeables.addCloseable(createReaderSession(keys, sessionHandler, callbackRegistry))
        return try {
            resource.open()
            for (command: ApduCommand in generateSequence(SeosResourceReader(resource)))
                resource.write(readerSession.process(command))
            true
        } catch (e: SeosResourceException) {
            sessionHandler.logger
            sessionHandler.handleStatusWord(StatusWord.UNKNOWN)?.let {
                sessionHandler.sessionState.close(it)
            }
            false
        }
    }

}

fun createReaderSession(
    keys: MobileKeys,
    sessionHandler: SessionHandler,
    callbackRegistry: CallbackRegistry
): ReaderSessionImpl {
    return ReaderSessionImpl(keys, sessionHandler, callbackRegistry)
}
