package gallera

import java.util.UUID

/** A reader's advertisement: its id, connection state, vendor data and signal strength. */
class AdvertisementData(
    val id: UUID,
    private val connectionState: ConnectionState,
    val vendorData: String,
    val signalStrength: Int
) {
    /**
     * The connection state is exposed only through this call, not as a property.
     */
    fun state(): ConnectionState = connectionState
}
