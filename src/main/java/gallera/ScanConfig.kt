/*
 * Declares the read-only settings a BLE reader session reads from its configuration, which
 * implementations supply. MatchResult is the outcome with exactly two values, MATCHED and
 * NOT_MATCHED, that GattConnectionBase receives at construction together with a ScanConfig as its
 * connection options.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningType

/**
 * Settings of the BLE reader sessions: signal thresholds, timeouts, connection and advertising
 * parameters (see [ReaderConfig]).
 */
interface ScanConfig {
    /**
     * Nullable, like getPrefix and getLabel, so an implementation may have no value for these
     * three; every other getter returns a non-null value or a primitive.
     */
    fun getAddressFilter(): String?
    fun isSecure(): Boolean
    fun getChannelName(): String
    fun getMtuLimit(): Int
    fun isScanEnabled(): Boolean
    fun getRetryCount(): Int
    fun getPriority(): Int
    fun isVerbose(): Boolean
    fun getConnectionPriority(): Int
    fun physicalFlags(): Int
    fun transportFlags(): Int
    fun getFlags(): Int
    fun getPrefix(): String?
    fun getApduFragmentTimeout(): Int
    fun getBondingMode(): Int
    fun autoConnect(): Boolean
    fun getOpeningTypes(): Set<OpeningType>
    fun getKeyFormat(): String
    fun isLegacyMode(): Boolean
    fun getMinRssi(): Int
    fun getMaxRssi(): Int
    fun isDebug(): Boolean
    fun getScanPeriodMs(): Long
    fun getEotPayload(): ByteArray
    fun getDisconnectionTimeout(): Int
    fun getChannelIds(): List<Int>
    fun getApduTimeout(): Int
    fun shouldNegotiateMtu(): Boolean
    fun getRssiNear(): Int
    fun getConnectionTimeout(): Int
    fun getServiceName(): String
    fun getRssiLow(): Int
    fun getLabel(): String?

    enum class MatchResult {
        MATCHED,
        NOT_MATCHED
    }
}
