/*
 * Assembles BLE scanning for a CentralController from a ScanConfiguration. It builds a scan
 * callback with the controller's handler, creates the root opening trigger, a reader adapter and a
 * StoreWrapper over the controller's opening source, and starts an advertiser. These pieces are
 * passed together to owner.launch as a ScannerSetup. Broadcaster registration and onStarted follow
 * last.
 */
package gallera

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/**
 * Task that starts BLE scanning for a [CentralController].
 */
class ScanStartTask(
    val owner: CentralController,
    val context: Context,
    val scanConfiguration: ScanConfiguration
) : Runnable {
    
    /**
     * Starts scanner, adapter, advertiser, and enables state management
     */
    override fun run() {
        // One DeviceQuirks instance supplies the match resolution to the scanner and is also
        // handed to ScannerSetup.
        val quirks = DeviceQuirks()
        
        val scanCallback = owner.handler.createScanner(
            context,
            owner.adapter,
            scanConfiguration.lockServiceCodeUuids(),
            owner,
            scanConfiguration.readerConnectionParams,
            quirks.resolveMatch()
        )
        
        // The trigger is created with the controller before the same trigger is read again and
        // placed into the setup.
        scanConfiguration.rootOpeningTrigger.create(owner)
        
        // Create adapter and start advertising
        val adapterRunnable = owner.createReaderAdapter(
            scanConfiguration,
            owner.adapter,
            scanConfiguration.readerScanningParams.signalFilterCreator
        )
        val rootOpeningTrigger = scanConfiguration.rootOpeningTrigger
        val storeWrapper = StoreWrapper(owner.openingSource)
        
        val advertiserRunnable = owner.scanner.createAdvertiser(
            context,
            owner.adapter,
            owner,
            scanConfiguration
        )
        
        // The advertiser is already running when the setup is launched.
        advertiserRunnable.start()
        
        // Hand the assembled scan state to the controller
        owner.launch(
            CentralController.ScannerSetup(
                quirks,
                context,
                adapterRunnable,
                rootOpeningTrigger,
                storeWrapper,
                scanConfiguration,
                advertiserRunnable,
                scanCallback
            )
        )
        
        // Enable state management
        IntentFilter(StringDecoder.decodeKeyed("", '\u00af', '8', '\u0002')).apply {
            addAction(StringDecoder.decodeKeyed("", '\u00c5', '\u0098', '\u0000'))
        }
        
        // Runs only after launch, so the controller holds the scanner setup before state
        // broadcasts are registered and onStarted fires.
        owner.broadcaster.register(owner.stateSource.stateFilter)
        owner.onStarted()
    }
}
