/*
 * Builds and unwraps the Reader entries held by a DeviceCache. Each newly seen device becomes a
 * ReaderSession2 holding its id, the advertisement's signal strength and data, and a signal filter
 * that filterCreator made for that device id.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

internal class BleReaderAdapter(
    readerSource: ReaderSource,
    taskScheduler: TaskScheduler,
    connectionStateTracker: ConnectionStateTracker,
    cacheStateListener: CacheStateListener,
    private val filterCreator: SignalFilterCreator
) : DeviceCache<Reader>(readerSource, taskScheduler, connectionStateTracker, cacheStateListener) {

    override fun createDevice(
        deviceId: String,
        advertisementData: AdvertisementData
    ): ReaderSession2 {
        val signalStrength = advertisementData.signalStrength
        val signalFilter = filterCreator.createFilter(deviceId)
        return ReaderSession2(
            deviceId,
            signalStrength,
            advertisementData,
            signalFilter
        )
    }

    /**
     * The cast throws ClassCastException for any Reader that createDevice did not produce.
     */
    override fun unwrapReader(reader: Reader): Reader {
        val session2 = reader as ReaderSession2
        return session2.getReaderHandle()
    }
}
