/*
 * An event of type GATT_STATUS that stores the error code under one key.
 */
package gallera

class GattStatusEvent(errorCode: Int) : PropertyEvent(ApduResponse.Type.GATT_STATUS, name to errorCode) {
    companion object {
        val name: String = StringDecoder.decode("", 'N', '\u0005')
    }
}
