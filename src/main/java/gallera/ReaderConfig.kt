/*
 * Supplies advertising and scanning settings for one list of channel ids and builds advertisement
 * sessions from them. Every getter except getChannelIds returns a constant, so two instances
 * differ only in their channel ids. newSession copies the RSSI thresholds and opening types into a
 * ConnectionState and pairs it with a random UUID.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningType

import java.util.UUID

class ReaderConfig(
    private val channelIds: List<Int>
) : AdvertiseConfig, ScanConfig {
    override fun getAddressFilter(): String? = null

    override fun isSecure(): Boolean = true

    override fun getChannelName(): String =
        StringDecoder.decode("", '\t', '\u0001')

    override fun getMtuLimit(): Int = 302

    override fun isScanEnabled(): Boolean = true

    override fun getRetryCount(): Int = 2

    override fun getPriority(): Int = 2

    override fun isVerbose(): Boolean = false

    override fun getConnectionPriority(): Int = 0

    override fun physicalFlags(): Int = 0

    override fun transportFlags(): Int = 0

    override fun getFlags(): Int = 0

    override fun getPrefix(): String? = null

    override fun getApduFragmentTimeout(): Int = 100

    override fun getBondingMode(): Int = 0

    override fun autoConnect(): Boolean = false

    /**
     * Only proximity opening is offered, and newSession passes this same set to the
     * ConnectionState.
     */
    override fun getOpeningTypes(): Set<OpeningType> = setOf(OpeningType.PROXIMITY)

    override fun getKeyFormat(): String =
        StringDecoder.decodeWithShift("", '\u00e2', '\u0005', '\u0001')

    override fun isLegacyMode(): Boolean = false

    /**
     * Min -75 and max -65 dBm span a 10 dBm window, and the max equals getRssiLow.
     */
    override fun getMinRssi(): Int = -75

    override fun getMaxRssi(): Int = -65

    override fun isDebug(): Boolean = false

    override fun getScanPeriodMs(): Long = 1000L

    override fun getEotPayload(): ByteArray = ByteArray(0)

    override fun getDisconnectionTimeout(): Int = 5000

    override fun getChannelIds(): List<Int> = channelIds

    override fun getApduTimeout(): Int = 500

    override fun shouldNegotiateMtu(): Boolean = true

    override fun getRssiNear(): Int = -39

    override fun getConnectionTimeout(): Int = 2000

    override fun getServiceName(): String =
        StringDecoder.decode("", '\u00d9', '\u0004')

    override fun getRssiLow(): Int = -65

    override fun getLabel(): String? = null

    /**
     * Each call creates a new UUID, so sessions built from the same config get distinct ids.
     */
    fun newSession(): AdvertisementData {
        // The thresholds go in the order near, max, low, min (-39, -65, -65, -75). All of them are
        // Int, so swapping two would compile but change the thresholds without any error.
        val stateDiagram = ConnectionState(
            1.toByte(),
            getRssiNear(),
            getMaxRssi(),
            getRssiLow(),
            getMinRssi(),
            false,
            false,
            false,
            null,
            null,
            this.getOpeningTypes()
        )
        return AdvertisementData(UUID.randomUUID(), stateDiagram, "", 0)
    }
}
