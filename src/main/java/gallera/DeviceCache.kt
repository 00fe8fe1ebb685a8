/*
 * Keeps scanned devices in a map keyed by address, creating an entry through the subclass's
 * createDevice on the first scan result and updating it on later ones. onScanResult and
 * evictExpired keep a count of connectable devices and report changes to the CacheStateListener,
 * while the ConnectionStateTracker hears each add, update and removal with the device passed
 * through refreshDevice. The scheduler is given an ElapsedTimeTask whose callback is evictExpired,
 * plus the cleanup interval from config. getDevices returns a fresh list sorted by descending
 * priority.
 */
package gallera

import org.slf4j.LoggerFactory
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Holds the map of [CachedDevice] and owns eviction.
 */
abstract class DeviceCache<T : CachedDevice>(private val config: ReaderSource, timeoutSource: ScanTimeoutSource, private val listener: ConnectionStateTracker, private val stateListener: CacheStateListener) {
    private val logger = LoggerFactory.getLogger(DeviceCache::class.java)

    private fun stopScheduler() {
        scheduler.stop()
    }
    open fun restartScheduler() {
        scheduler.restart()
    }
    open fun stop() {
        scheduler.restart()
        stopScheduler()
    }
    fun evictExpired(now: Long) {
        val wasEmpty = devices.isEmpty()
        // Example: now 10000 and scan timeout 3000 give threshold 7000, so a device last seen at
        // 6500 is removed while one seen at exactly 7000 stays, because the test is strict.
        val threshold = now - config.scanTimeout()
        synchronized(devices) { devices.entries.removeAll { entry ->
            val staleCutoff = entry.value
            if (threshold > staleCutoff.ranking().lastSeen()) {
                if (staleCutoff.connection().state().isConnectable) {
                    // A removed connectable device lowers the count, and once it falls below 1 the
                    // state listener hears that no connectable device is left.
                    connectableCount--
                    if (connectableCount < 1) stateListener.onConnectableUnavailable()
                }
                listener.onDeviceRemoved(refreshDevice(staleCutoff))
                true
            } else {
                false
            }
        } }
        // Fires only on the change from non-empty to empty, not when eviction runs on an already
        // empty map.
        if (devices.isEmpty() && !wasEmpty) stateListener.onAllDevicesRemoved()
    }

    abstract fun refreshDevice(device: T): T

    fun findByAddress(address: String): T? {
        // The lookup ignores case by scanning every value, while onScanResult indexes the map with
        // the address exactly as the scan record gives it.
        return synchronized(devices) { devices.values.firstOrNull { it.address().equals(address, ignoreCase = true) } }
    }

    abstract fun createDevice(address: String, data: AdvertisementData): T
    fun getDevices(): List<T> {
        return sortedDevices()
    }
    open fun clear() {
        devices.clear()
        connectableCount = 0
    }
    private fun sortedDevices(): List<T> {
        return synchronized(devices) { devices.values.sortedWith(PriorityComparator()) }
    }
    fun onScanResult(scanRecord: ScanRecord): T {
        val wasEmpty = devices.isEmpty()
        val addr = scanRecord.address()
        // The vendor data found here is used both to build a new device and to compare connectable
        // state for a known one.
        val data = vendorData.lookup(scanRecord.advertisementKey())
        var isNew = false
        val device = devices[addr] ?: run {
            isNew = true
            val createdDevice = createDevice(addr, data)
            if (createdDevice.connection().state().isConnectable) connectableCount++
            devices[addr] = createdDevice
            createdDevice
        }

        // A known device changed its connectable state: keep the counter in step.
        if (!isNew) {
            // The stored state is read before device.update below receives the new data, so this
            // compares the old state with the incoming one.
            val wasConnectable = device.connection().state().isConnectable
            val nowConnectable = data.state().isConnectable
            if (wasConnectable != nowConnectable) {
                if (nowConnectable) {
                    connectableCount++
                } else if (wasConnectable) {
                    connectableCount--
                }
            }
        }
        device.update(scanRecord, data, config.rssiSensitivity())
        // wasEmpty was taken before insertion, so this fires when the first device enters an empty
        // map.
        if (wasEmpty) stateListener.onFirstDevice()
        // The listener is told the current availability on every scan result, not only when the
        // count changes.
        if (connectableCount > 0) {
            stateListener.onConnectableAvailable()
        } else {
            stateListener.onConnectableUnavailable()
        }
        val result = refreshDevice(device)
        if (isNew) listener.onDeviceAdded(result) else listener.onDeviceUpdated(result)
        return result
    }

    private var connectableCount: Int = 0

    /**
     * Devices keyed by address, in insertion order.
     */
    private val devices: MutableMap<String, T> = Collections.synchronizedMap(LinkedHashMap())
    private val evictor = ElapsedTimeTask(devices,EvictionReference(this))
    private class EvictionReference(private val cache: DeviceCache<*>) : (Long) -> Unit {
        override fun invoke(now: Long) = cache.evictExpired(now)
    }
    private val scheduler = AdvertiseTimeoutScheduler(timeoutSource, evictor, config.scanCleanupInterval())
    private val vendorData = VendorDataStore(config.defaultAdvertisementVendorData())

    private class PriorityComparator<T : CachedDevice> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            // Comparing b to a sorts by descending priority: a device with priority 5 comes before
            // one with 2.
            return b.ranking().priority().compareTo(a.ranking().priority())
        }
    }
}
