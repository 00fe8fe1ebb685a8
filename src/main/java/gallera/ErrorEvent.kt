package gallera

/** Event of a failed encryption or decryption of stored data. */
class ErrorEvent(code: Code) : PropertyEvent(ApduResponse.Type.ERROR, "code" to code.name) {
    /**
     * The constant's name is what goes into the "code" property, so renaming one changes the
     * recorded value.
     */
    enum class Code {
        ENCRYPT_ERROR,
        DECRYPT_ERROR
    }
}
