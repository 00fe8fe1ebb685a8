package gallera

/** Event of stored data whose key is no longer valid. */
class InvalidKeyEvent : PropertyEvent(ApduResponse.Type.ERROR, "code" to "INVALID_KEY")
