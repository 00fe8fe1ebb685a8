package gallera

/** Event of a failure while passing an APDU to the credential. */
class ReaderErrorEvent(registry: CallbackRegistry, error: RuntimeException) :
    PropertyEvent(ApduResponse.Type.READER_ERROR, "error" to error.toString())
