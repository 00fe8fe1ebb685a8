package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningType

/** What a reader's advertisement tells about connecting to it. */
class ConnectionState(
    val version: Byte,
    val rssiNear: Int,
    val rssiMax: Int,
    val rssiLow: Int,
    val rssiMin: Int,
    val isConnectable: Boolean,
    val isEnhancedTapSupported: Boolean,
    val isNfcTapPreferred: Boolean,
    val authKey: ByteArray?,
    val nonce: ByteArray?,
    val openingTypes: Set<OpeningType>
)
