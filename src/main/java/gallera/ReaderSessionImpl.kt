/*
 * Wraps a lazily built core as a ReaderSession. Each APDU goes through transmit. Non-success
 * status words go to the storage's handleStatusWord, and any state it returns is restored into
 * sessionState. Both construction and close may restore pending state held by storage.
 */
package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

class ReaderSessionImpl(
  keys: MobileKeys,
  private val storage: TransactionCallbacks,
  val callbacks: CallbackRegistry
) : ReaderSession {

  /**
   * Built on first use, so the init block runs before any core exists; isSessionOpen or close will
   * also create it if nothing was ever transmitted.
   */
  private val core by lazy {
    SessionProvider(this, keys).invoke()
  }

  private val sessionHandle: SessionHandle

  init {
    // Throws ClassCastException unless keys is a MobileKeysImpl.
    val configStore = (keys as MobileKeysImpl).configStore
    sessionHandle = SessionHandle(configStore)
    val pendingData = storage.pendingData
    pendingData?.also {
      sessionHandle.attach()
      storage.sessionState.restore(it)
    }
  }

  fun transmit(apdu: ByteArray): ApduResult {
    val onStatusError: (StatusWord) -> Unit? = {
      when (val pendingStatus = storage.handleStatusWord(it)) {
        null -> null

        else -> storage.sessionState.restore(pendingStatus)
      }
    }

    return try {
      val response = core.processApdu(apdu)
      val errorCode = response.status
      if (errorCode != StatusWord.NO_ERROR) {
        onStatusError(errorCode)
      }
      ApduResult(response.data)
    } catch (e: Exception) {
      // Other exceptions leave errorCode null, so the handler sees UNKNOWN while the reply bytes
      // carry FILE_NOT_FOUND.
      val errorCode = (e as? StatusWordException)?.statusWord
      // Failures without their own status word answer with FILE_NOT_FOUND.
      val responseBytes = (errorCode ?: StatusWord.FILE_NOT_FOUND).toBytes()
      storage.reset()
      onStatusError(errorCode ?: StatusWord.UNKNOWN)
      ApduResult(responseBytes)
    }
  }

  override fun close() {
    // Storage is reset before the core closes, and pendingResult is read only afterwards.
    storage.reset()

    core.close()

    storage.pendingResult?.also { pendingResult ->
      storage.registerListener(sessionHandle)
      storage.sessionState.restore(pendingResult)
    }
  }

  override fun isSessionOpen(): Boolean = core.isSessionOpen()

  override fun process(command: ApduCommand): ApduResult = command.toBytes().let {
    transmit(it)
  }
}
