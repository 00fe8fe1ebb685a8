package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

class ReaderSessionImpl(
  keys: MobileKeys,
  private val storage: SessionStorage,
  private val callbacks: CallbackRegistry
) : ReaderSession {

  private val core by lazy {
    ApduChannel(keys, callbacks)
  }

  private val sessionHandle: SessionHandle

  init {
    val configStore = (keys as MobileKeysImpl).configStore()
    sessionHandle = SessionHandle(configStore)
    val pendingData = storage.getPendingData()
    pendingData?.also {
      sessionHandle.attach()
      storage.getSessionState().restore(it)
    }
  }

  fun transmit(apdu: ByteArray): ApduResult {
    val onStatusError: (StatusWord) -> Unit? = {
      when (val pendingStatus = storage.handleStatusWord(it)) {
        null -> null

        else -> storage.getSessionState().restore(pendingStatus)
      }
    }

    return try {
      val response = core.processApdu(apdu)
      val errorCode = response.statusWord()
      if (errorCode != StatusWord.NO_ERROR) {
        onStatusError(errorCode)
      }
      ApduResult(response.responseBytes())
    } catch (e: Exception) {
      val errorCode = (e as? StatusWordException)?.statusWord
      // Failures without their own status word answer with FILE_NOT_FOUND.
      val responseBytes = (errorCode ?: StatusWord.FILE_NOT_FOUND).toBytes()
      storage.reset()
      onStatusError(errorCode ?: StatusWord.UNKNOWN)
      ApduResult(responseBytes)
    }
  }

  override fun close() {
    storage.reset()

    core.close()

    storage.getPendingResult()?.also { pendingResult ->
      storage.registerListener(sessionHandle)
      storage.getSessionState().restore(pendingResult)
    }
  }

  override fun isSessionOpen(): Boolean = core.isSessionOpen()

  override fun process(command: ApduCommand): ApduResult = command.toBytes().let {
    transmit(it)
  }
}
