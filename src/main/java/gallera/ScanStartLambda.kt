package gallera

/**
 * Lambda for starting scanner
 */
class ScanStartLambda(val owner: ScanStarter) : () -> Unit {
    
    /**
     * Starts scanning with callback
     */
    fun startScanning() {
        val adapter = ScanStarter.getAdapter(owner)
        adapter?.startScan(ScanCallback(adapter))
    }

    override fun invoke() {
        startScanning()
    }
}
