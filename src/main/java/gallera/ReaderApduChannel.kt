/*
 * Routes command APDUs from the ApduChannel interface to one reader session opened through
 * MobileKeys. openSession or prepareSession must run first; until then processApdu has no session
 * and fails. transceive passes bytes to processApdu, which handles SELECT AID commands itself and
 * forwards every other command to the session. Errors come back as status words or
 * ReaderException, not as raw MobileKeys exceptions. close ends the session and schedules a
 * readback.
 */
package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.io.Closeable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderApduChannel(
    private val mobileKeys: MobileKeys,
    private val config: CallbackRegistry
) : ApduChannel, ReadbackChannel, Closeable {

    private val log: Logger = LoggerFactory.getLogger(ReaderApduChannel::class.java)!!
    /**
     * Set only after openReaderSession succeeds and never cleared here, so it records that a
     * session was opened at some point.
     */
    private var readerOpened = false
    private var session: ReaderSession? = null

    /**
     * The flag makes repeat calls do nothing. Both failure types are wrapped with status UNKNOWN,
     * keeping the cause.
     */
    fun openSession() {
        if (readerOpened) {
            return
        }
        try {
            session = mobileKeys.openReaderSession()
            readerOpened = true
        } catch (e: MobileKeysException) {
            throw StatusWordException(
                StringDecoder.decodeExtended("", '\u001d', '\u0094', '\u0002'),
                e,
                StatusWord.UNKNOWN
            )
        } catch (e: RuntimeException) {
            throw StatusWordException(
                StringDecoder.decodeExtended("", '\u00a6', '\u00f1', '\u0003'),
                e,
                StatusWord.UNKNOWN
            )
        }
    }

    /**
     * Always returns null once the session is open; open failures surface as ReaderException
     * carrying the same message.
     */
    override fun prepareSession(): ByteArray? {
        try {
            openSession()
        } catch (e: StatusWordException) {
            throw ReaderException(e.message)
        }
        return null
    }

    override fun isSessionOpen(): Boolean {
        return session?.isSessionOpen ?: false
    }

    /**
     * The new channel shares the same MobileKeys and registry but starts with no session, so it
     * must be opened on its own.
     */
    override fun copy(): ApduChannel {
        return ReaderApduChannel(mobileKeys, config)
    }

    /**
     * Only the response bytes are returned; the status word is dropped at this point.
     */
    override fun transceive(commandApdu: ByteArray): ByteArray {
        try {
            return processApdu(commandApdu).data
        } catch (e: StatusWordException) {
            throw ReaderException(e.message)
        }
    }

    fun processApdu(commandApdu: ByteArray): ApduResponse {
        val receivedMessage = StringDecoder.decode("", 'k', '\u0004') + HexUtils.toHex(commandApdu)

        // Without an open session this throws FILE_NOT_FOUND, which transceive turns into
        // ReaderException.
        val session = session ?: run {
            throw StatusWordException(
                StringDecoder.decodeExtended("", '\u00b0', 'b', '\u0003'),
                StatusWord.FILE_NOT_FOUND
            )
        }

        return try {
            val command = ApduCommand.parse(commandApdu)
            val response = if (command.isSelectAid) {
                val aid = command.data
                // For an accepted AID, the Seos applet is selected on the reader instead. Only if
                // that returns NO_ERROR does the handler's own response replace the reader's.
                if (SelectAidHandler.accepts(aid)) {
                    session.process(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid())).let {
                        if (it.status() == StatusWord.NO_ERROR) {
                            SelectAidHandler.handle(aid)
                        } else {
                            it
                        }
                    }
                } else {
                    HexUtils.toHex(aid)
                    // An AID the handler rejects returns FILE_NOT_FOUND directly from processApdu,
                    // and nothing is sent to the session.
                    return ApduResponse(StatusWord.FILE_NOT_FOUND.toBytes(), StatusWord.FILE_NOT_FOUND)
                }
            } else {
                session.process(command)
            }
            val responseMessage = StringDecoder.decodeExtended("", '*', '\u0082', '\u0003') +
                response.toHexString()
            ApduResponse(response.toBytes(), response.status())
        } catch (e: RuntimeException) {
            HexUtils.toHex(commandApdu)
            (mobileKeys as MobileKeysImpl).configStore.postEvent(ReaderErrorEvent(config, e))
            ApduResponse(StatusWord.WRONG_LENGTH.toBytes(), StatusWord.WRONG_LENGTH)
        }
    }

    override fun getFlags(): Int {
        return 0
    }

    override fun getLastError(): String? {
        return null
    }

    override fun needsReopen(): Boolean {
        // True only for a session that was opened and is no longer open. A channel that was never
        // opened reports false.
        return !isSessionOpen() && readerOpened
    }

    fun closeSession() {
        // The readback is scheduled even when there is no session to close.
        session?.close()
        mobileKeys.scheduleReadback()
    }

    fun scheduleReadback() {
        mobileKeys.scheduleReadback()
    }

    override fun close() {
        closeSession()
    }

    /**
     * Pairs the full response bytes with their parsed status word.
     */
    class ApduResponse(val data: ByteArray, val status: StatusWord)
}
