/*
 * Answers NFC reader commands through host card emulation while the device holds personalized
 * mobile keys and the NFC parameters allow it. processCommandApdu opens a session through the
 * session store on a transaction's first command and forwards every command to it. After each
 * response it re-arms an idle timer that calls tryCloseSession, which onDeactivated also calls.
 * Once the needed number of transactions is reached, closing waits for the back-off; before that,
 * the transaction is reset after a fixed delay. The transaction count lives in the companion, so
 * all instances share it, and it decides which opened and closed events are reported.
 */
package gallera

import android.annotation.TargetApi
import android.nfc.cardemulation.HostApduService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.KITKAT)
open class HceService : HostApduService(), TransactionCallbacks {

    override val logger: Logger = LoggerFactory.getLogger(HceService::class.java)

    private val handler = Handler()

    /**
     * Stays -1 until the first onDeactivated call and afterwards holds the last reason, which the
     * closed events report.
     */
    private var deactivationReason = -1
    private val transactionsNeeded: Int
        get() = nfcParameters.numberOfNfcTransactionsNeeded()
    private val transactionBackOff: Long
        get() = nfcParameters.transactionBackOff().toLong()

    /**
     * Any exception from the key API counts as not personalized, so the service declines the
     * command rather than failing.
     */
    private fun hasPersonalizedKeys(): Boolean {
        return try {
            mobileKeys.endpointInfo.isPersonalized && mobileKeys.listMobileKeys().isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    open val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    open val nfcParameters: NfcParameters
        get() = MobileKeysApi.getInstance().readerConnectionController.nfcParameters

    private val isAttemptNfcWithScreenOff: Boolean
        get() = nfcParameters.attemptNfcWithScreenOff()

    private val isAttemptNfc: Boolean
        get() = nfcParameters.attemptNfcPredicate().attemptNfc()

    open fun canHandleTransaction(): Boolean {
        // Requires personalized keys and an attempt-NFC predicate that says yes, plus either a lit
        // screen or permission to work with the screen off.
        return hasPersonalizedKeys() && isAttemptNfc && (DeviceState.isScreenOn(applicationContext) || isAttemptNfcWithScreenOff)
    }

    private val sessionStore: SessionStore
        get() = (mobileKeys as MobileKeysSource).sessionStore

    private fun createApduHelper(): SessionHandle {
        return SessionHandle((mobileKeys as MobileKeysImpl).configStore)
    }

    open fun createSession(): ReaderSessionImpl {
        return SessionBuilder.create(mobileKeys, this, SessionBuilder.SessionType.HCE)
    }

    internal fun resetTransaction() {
        createApduHelper().attach()
        sessionState.sendEvent(createClosedEvent(deactivationReason))
        transactionCount = 0

        // The reset already waited TIMEOUT_MS, so only the rest of the back-off is scheduled; a
        // 2000 ms back-off leaves 1250 ms.
        if (transactionBackOff > TIMEOUT_MS && sessionStore.canStart(this)) {
            sessionStore.scheduleClose(this, transactionBackOff - TIMEOUT_MS)
        }
    }

    override val sessionState: SessionState
        get() = SessionState.of(this)

    override val sessionId: String
        get() = StringDecoder.decode("", 'w', '\u0000')

    override fun processCommandApdu(cmd: ByteArray, extras: Bundle?): ByteArray? {
        return if (canHandleTransaction()) {
            // Only a command with no open session starts one; if the store refuses to start, the
            // reader gets no reply.
            if (!sessionStore.isOpen(this)) {
                if (sessionStore.canStart(this)) {
                    // Counts the new transaction and cancels any reset still pending on the shared
                    // handler before the session is created.
                    transactionCount++
                    sharedHandler.removeCallbacksAndMessages(null)
                    session = createSession()
                } else {
                    return null
                }
            }

            // Cancelling and then re-posting the idle close on each command means the session
            // closes only after `timeout` ms with no command.
            handler.removeCallbacksAndMessages(null)
            val response = session.transmit(cmd).toBytes()
            handler.postDelayed(ActionRunnable {
                tryCloseSession()
            }, timeout)
            response
        } else {
            null
        }
    }

    /**
     * A zero or negative timeout becomes Int.MAX_VALUE ms, which in effect turns off the idle
     * close.
     */
    private val timeout: Long
        get() = nfcParameters.timeout().let { if (it > 0) it else Int.MAX_VALUE }.toLong()

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        tryCloseSession()
    }

    /**
     * There is no wait before the needed count is reached; from then on the back-off applies.
     */
    private val delay: Long
        get() = if (transactionCount < transactionsNeeded) 0 else transactionBackOff

    internal fun tryCloseSession() {
        // The store decides whether the close goes ahead; when it returns false, nothing is torn
        // down.
        if (sessionStore.scheduleClose(this, delay)) {
            handler.removeCallbacksAndMessages(null)
            session.close()
            // At exactly the needed count, counting restarts at once. Otherwise resetTransaction
            // runs after TIMEOUT_MS unless a new command cancels it first.
            if (transactionCount == transactionsNeeded) {
                transactionCount = 0
            } else {
                // Reset the transaction after a short delay
                sharedHandler.postDelayed(ActionRunnable {
                    resetTransaction()
                }, TIMEOUT_MS)
            }
        }
    }

    /**
     * Assigned only when processCommandApdu starts a session.
     */
    private lateinit var session: ReaderSessionImpl

    /**
     * Maps the status word to a reader connection info type and wraps it in an info event.
     */
    override fun handleStatusWord(word: StatusWord): Any? {
        val type = ReaderConnectionInfoType.fromStatusWord(word)
        return createInfoEvent(type)
    }

    /**
     * Listeners attach only once the needed number of transactions has completed.
     */
    override fun registerListener(listener: SessionHandle) {
        if (transactionCount == transactionsNeeded) {
            listener.attach()
        }
    }

    /**
     * A closed event carrying the last deactivation reason is pending only at the needed count.
     */
    override val pendingResult: Any?
        get() = if (transactionCount == transactionsNeeded) {
            createClosedEvent(deactivationReason)
        } else {
            null
        }

    /**
     * An opened event is pending only during the first transaction.
     */
    override val pendingData: Any?
        get() = if (transactionCount == 1) {
            createOpenedEvent()
        } else {
            null
        }

    companion object {
        /**
         * resetTransaction subtracts this fixed reset delay from the back-off.
         */
        private const val TIMEOUT_MS = 750L

        // Shared between all instances of HceService.
        private var transactionCount = 0

        /**
         * Created on first use and shared by all instances, so a reset posted by one instance can
         * be cancelled by another.
         */
        private val sharedHandler: Handler by lazy { Handler() }
    }
}
