/*
 * Holds the Bluetooth mode, trigger action and reader for one opening, with data-class equality
 * and copy. toString writes the three values in field order, each preceded by a decoded text
 * segment, and ends with one more segment.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

internal data class OpeningRequest(

    val mode: BluetoothMode,
    val action: OpeningTriggerAction,
    val reader: Reader

) {

    override fun toString(): String {
        return buildString {
            append(StringDecoder.decode("", '\u0017', '\u0005'))
            append(mode)
            append(StringDecoder.decode("", 'K', '\u0002'))
            append(action)
            append(StringDecoder.decodeExtended("", '\u0016', '\u00bb', '\u0003'))
            append(reader)
            append(StringDecoder.decodeExtended("", '\u008d', 's', '\u0001'))
        }
    }
}
