package gallera

open class ApduResponse(
    override val data: ByteArray,
    override val status: AkeSetup.Status
) : AkeSetup
