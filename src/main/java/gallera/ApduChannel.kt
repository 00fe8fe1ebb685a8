package gallera

/** A channel that carries command APDUs to a credential and brings back its responses. */
interface ApduChannel {
    fun prepareSession(): ByteArray?
    fun isSessionOpen(): Boolean
    fun copy(): ApduChannel
    /**
     * One command APDU in, the credential's response APDU out, as raw bytes.
     */
    fun transceive(commandApdu: ByteArray): ByteArray
    fun getFlags(): Int
    fun getLastError(): String?
    fun needsReopen(): Boolean
}
