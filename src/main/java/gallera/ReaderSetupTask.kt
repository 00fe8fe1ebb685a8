/*
 * Runs the setup sequence for a ReaderSessionManager, storing each component it creates back on
 * the manager through static setters. Context, the inactive flag and the configuration are set
 * first. Lock UUIDs are then taken from the SDK's scan configuration. Next come the advertiser and
 * the connection, both built from the delegate and settings read off the manager, and the two
 * broadcast receivers come last. Later steps read values stored by earlier ones, so the order must
 * be kept.
 */
package gallera

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/**
 * Async initializer for reader session setup
 */
class ReaderSetupTask(
    val owner: ReaderSessionManager,
    val context: Context,
    val configuration: ScanConfiguration
) : Runnable {
    
    /**
     * Runs initialization sequence
     * 
     * Creates stores, connection objects, sets up receivers
     */
    override fun run() {
        ReaderSessionManager.prepare(owner)
        
        // Initialize context and active state
        ReaderSessionManager.attachContext(owner, context)
        // The session begins inactive.
        ReaderSessionManager.setActive(owner, false)
        ReaderSessionManager.applyConfiguration(owner, configuration)
        
        // Extract lock UUIDs from SDK
        val lockUuids = MobileKeysApi.getInstance().getReaderConnectionController()
            .getScanConfiguration()
            .lockServiceCodeUuids()
            .keys
            .toList()
        // Only the keys of the lockServiceCodeUuids map are kept, in the map's iteration order.
        ReaderSessionManager.setLockUuids(owner, LockUuidList(lockUuids))
        
        val advertiser = ConnectionFactory.create(
            context,
            ReaderSessionManager.getDelegate(owner),
            ReaderSessionManager.getSettings(owner),
            owner
        )
        ReaderSessionManager.setAdvertiser(owner, advertiser)
        
        // Setup stores and state
        ReaderSessionManager.setStoreWrapper(owner, StoreWrapper(ReaderSessionManager.findMobileKeys(owner)!!.getConfigStore()))
        
        // Create connection factory and connection
        val factory = ReaderSessionManager.gattFactory(owner)
        val connection = factory.createConnection(
            ReaderSessionManager.getDelegate(owner),
            context,
            owner,
            ReaderSessionManager.getSettings(owner)
        )
        
        // The connection is started before it is stored on the manager.
        connection.start()
        ReaderSessionManager.setConnection(owner, connection)
        
        // Register receivers
        val stateReceiver = ReaderStateReceiver(context, owner)
        // Each receiver is registered before it is stored, so any receiver held by the manager is
        // already listening.
        stateReceiver.register()
        ReaderSessionManager.setStateReceiver(owner, stateReceiver)
        val bluetoothReceiver = BluetoothStateChangeReceiver(owner, context)
        bluetoothReceiver.register()
        ReaderSessionManager.setBluetoothReceiver(owner, bluetoothReceiver)
    }
}
