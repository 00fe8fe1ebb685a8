package gallera

class GattStatusEvent(errorCode: Int) : PropertyEvent(ApduResponse.Type.GATT_STATUS, name to errorCode) {
    companion object {
        val name: String = jtjttt.b006400640064d006400640064("", 'N', '\u0005')
    }
}
