/*
 * Wraps one reader-opening request as a Runnable so it can run later. On run it hands the
 * controller an openReader trigger action built from the stored reader and opening type.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

class OpenReaderTask2(
    @JvmField val controller: CentralController,
    @JvmField val reader: Reader,
    @JvmField val openingType: OpeningType
) : Runnable {
    override fun run() {
        CentralController.handleOpeningAction(
            controller,
            OpeningTriggerAction.openReader(reader, openingType)
        )
    }
}
