/*
 * Records telemetry events that measure the time elapsed since a stamped moment, saving each one
 * as a TelemetryEvent in the config store of the MobileKeys implementation. stampIntent sets the
 * shared state: it captures the current millis and a formatted date string, writes both into the
 * intent as extras, and keeps them in lastTimestamp and lastDate. logLastEvent and
 * logEventFromIntent later reuse that state, or the values read back from an intent, so their
 * deltas are measured from the most recent stamp.
 */
package gallera

import android.content.Intent
import com.assaabloy.mobilekeys.api.MobileKeysApi
import java.text.SimpleDateFormat
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Default implementation that stores telemetry events in the config store.
 */
class DefaultEventLog : EventListener {

    /**
     * Starts at 0, so logging before any stamp gives a delta equal to the current epoch millis.
     */
    private var lastTimestamp: Long = 0L
    /**
     * Resolved on the first save rather than at construction, through findMobileKeys.
     */
    private val storeLazy: ConfigStore by lazy { findMobileKeys()!!.configStore }
    private val logger: Logger = LoggerFactory.getLogger(DefaultEventLog::class.java)
    /**
     * Extra key written by stampIntent and read back by logEventFromIntent, so both sides must use
     * this same value.
     */
    private val timestampKey = StringDecoder.decode("", '\u00ac', '\u0003')
    private val dateKey = StringDecoder.decode("", '\u00ce', '\u0001')
    private var lastDate: String = ""
    
    /**
     * The safe cast yields null whenever the SDK's mobileKeys is not a MobileKeysImpl.
     */
    internal fun findMobileKeys(): MobileKeysImpl? {
        return MobileKeysApi.getInstance().mobileKeys as? MobileKeysImpl
    }
    
    private fun getStore(): ConfigStore = storeLazy
    
    /**
     * Records an event with the time elapsed since the given timestamp.
     */
    private fun logEvent(timestamp: Long, operation: String, token: String) {
        // Elapsed milliseconds, for example a stamp at 1000 and a current time of 1500 give 500.
        val delta = System.currentTimeMillis() - timestamp
        val event = TelemetryEvent(token, operation, delta)
        
        val message = StringDecoder.decodeKeyed("", '\u00d9', '.', '\u0002') + event
        getStore().save(event)
    }
    
    /**
     * Adds timestamp metadata to the intent and records the event.
     */
    override fun stampIntent(intentFilter: String, intent: Intent) {
        // The same value goes into the intent and into logEvent, so the stamp's own event has a
        // delta near zero.
        lastTimestamp = System.currentTimeMillis()
        intent.putExtra(timestampKey, lastTimestamp)
        
        val dateFormat = SimpleDateFormat(StringDecoder.decodeKeyed("", 'B', 'v', '\u0002'))
        val currentDate = dateFormat.format(Date())
        lastDate = currentDate
        intent.putExtra(dateKey, currentDate)
        
        logEvent(lastTimestamp, intentFilter, lastDate)
    }
    
    fun getLogger(): Logger = logger
    
    override fun logLastEvent(operation: String) {
        logEvent(lastTimestamp, operation, lastDate)
    }
    
    /**
     * The date extra decides the source. If it is present, both the timestamp and the date come
     * from the intent. If it is absent, the intent's timestamp (0 when missing) is paired with the
     * last local date. A null intent falls back to the stored state.
     */
    override fun logEventFromIntent(operation: String, intent: Intent?) {
        if (intent != null) {
            val token = intent.getStringExtra(dateKey)
            if (token != null) {
                logEvent(intent.getLongExtra(timestampKey, 0L), operation, token)
                return
            }
            
            logEvent(intent.getLongExtra(timestampKey, 0L), operation, lastDate)
        } else {
            logEvent(lastTimestamp, operation, lastDate)
        }
    }
}
