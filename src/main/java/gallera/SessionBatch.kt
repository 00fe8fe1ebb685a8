package gallera

/**
 * Event listing the names of completed updates.
 */
internal class SessionBatch(creds: List<String>) : PropertyEvent(
    ApduResponse.Type.SESSION_BATCH,
    StringDecoder.decodeString("", ')', 'ç', '\u0000') to creds
) {
    companion object FACTORY {
        @JvmField
        val credsKey = StringDecoder.decodeString("", '\u008d', '0', '\u0001')

    }
}
