package gallera

/** The device as the analytics reports it. */
class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val osVersion: String,
    val appVersion: String,
    val uptimeMillis: Long,
    val bluetoothEnabled: Boolean
)
