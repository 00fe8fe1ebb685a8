/*
 * Sink that records events. dispatch, save and postEvent all default to track, so an
 * implementation must supply only the five abstract methods.
 */
package gallera

/**
 * Where the library's events are recorded (analytics, telemetry, errors).
 */
interface ConfigStore {
    fun trackScreen(name: String)
    fun identify(type: ApduResponse.Type)
    fun track(event: ApduResponse)
    fun trackError(message: String, code: Int)
    fun sendDeviceProfile()

    fun dispatch(event: ApduResponse) {
        track(event)
    }

    fun save(event: TelemetryEvent) {
        track(event)
    }

    fun postEvent(event: ApduResponse) {
        track(event)
    }
}
