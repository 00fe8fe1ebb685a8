/*
 * Runs a SeosResource through a reader session: the resource supplies APDU commands, the session
 * processes each one, and each response is written back to the resource. Both the resource and the
 * session are registered with a CloseableScope, so they are closed when the use block ends,
 * whether writing succeeds or throws. A SeosResourceException reports an unknown status word to
 * the session handler and gives false.
 */
package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord

fun writeResource(
    keys: MobileKeys,
    sessionHandler: TransactionCallbacks,
    resource: SeosResource,
    callbackRegistry: CallbackRegistry
): Boolean {
    CloseableScope().use { closeables ->
        with(closeables) { resource.closeLater() }
        val readerSession: ReaderSessionImpl =
            with(closeables) { createReaderSession(keys, sessionHandler, callbackRegistry).closeLater() }
        return try {
            // The resource is opened before the reader starts pulling commands from it.
            resource.open()
            // generateSequence stops at the first null the reader returns, so the loop ends once
            // the resource has no more commands.
            for (command: ApduCommand in generateSequence(SeosResourceReader(resource)::invoke))
                resource.write(readerSession.process(command))
            true
        } catch (e: SeosResourceException) {
            sessionHandler.logger
            // The session state is closed only when the handler maps the status word to a non-null
            // result.
            sessionHandler.handleStatusWord(StatusWord.UNKNOWN)?.let {
                sessionHandler.sessionState.close(it)
            }
            false
        }
    }

}

fun createReaderSession(
    keys: MobileKeys,
    sessionHandler: TransactionCallbacks,
    callbackRegistry: CallbackRegistry
): ReaderSessionImpl {
    return ReaderSessionImpl(keys, sessionHandler, callbackRegistry)
}
