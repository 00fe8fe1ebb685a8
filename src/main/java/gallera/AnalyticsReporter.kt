/*
 * Reports app events to Mixpanel. Construction builds a rate limiter from the device identity
 * string, gets a Mixpanel instance, reads the debuggable flag and then registers a device profile
 * as super properties. track sends each event that survives the filter chain, with uptime hours
 * and the tracking setting added. trackError registers the message as a super property and sends a
 * GattStatusEvent only when the rate limiter allows that error code.
 */
package gallera

import android.content.Context
import android.content.pm.ApplicationInfo

import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI

import java.util.concurrent.TimeUnit

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AnalyticsReporter(
    context: Context,
    private val deviceInfo: DeviceInfo,
    private val config: ReporterConfig,
    private val projectToken: String,
    private val eventParameters: EventParameters,
    private val filters: List<EventFilter>
) : ConfigStore {
    companion object {
        private val firstPropertyKey = StringDecoder.decode("", '\u00fa', '\u0005')
        private val secondPropertyKey = StringDecoder.decodeKeyed("", '\u008b', '\u00e4', '\u0003')
        private val thirdPropertyKey = StringDecoder.decode("", '\u009f', '\u0005')
        private val fourthPropertyKey = StringDecoder.decode("", '7', '\u0000')
        private val fifthPropertyKey = StringDecoder.decodeKeyed("", '\u0095', '\t', '\u0003')
        private val sixthPropertyKey = StringDecoder.decode("", '\u0006', '\u0005')
        private val seventhPropertyKey = StringDecoder.decode("", '"', '\u0000')
        private val eighthPropertyKey = StringDecoder.decode("", '\'', '\u0001')
        private val ninthPropertyKey = StringDecoder.decodeKeyed("", '\u00b2', 'm', '\u0001')
        private val tenthPropertyKey = StringDecoder.decode("", 'O', '\u0002')
        private val eleventhPropertyKey = StringDecoder.decode("", 'x', '\u0004')
        private val twelfthPropertyKey = StringDecoder.decodeKeyed("", '\u00ac', 'u', '\u0001')

        private val isEnabled: Boolean get() = false
    }

    private val logger: Logger = LoggerFactory.getLogger(AnalyticsReporter::class.java)

    private val rateLimiter = RateLimiter(buildDeviceId(deviceInfo), ConfigLoader.load(context))

    private val mixpanel: MixpanelAPI = createMixpanel(context)

    private val debuggable = isDebuggable(context)

    /**
     * Runs after the property initializers above, so mixpanel and debuggable already hold values
     * when the profile is sent; moving this block above them would read them uninitialized.
     */
    init {
        sendDeviceProfile()
    }

    // Passes the event through every filter and hands each remaining event to the action.
    private fun applyFilters(event: ApduResponse, action: (ApduResponse) -> Unit) {
        // Starts from a one-element iterable, and each filter receives the previous filter's
        // output, so the filters run in list order and can drop or multiply the event; with no
        // filters the event passes through unchanged.
        var data: Iterable<ApduResponse> = event.toSingletonIterable()
        for (filter in filters) {
            data = filter.filter(data)
        }
        for (filtered in data) {
            action.invoke(filtered)
        }
    }

    /**
     * Joined with no separator, e.g. manufacturer "A", model "B1", osVersion "10", appVersion "2"
     * gives "AB1102".
     */
    private fun buildDeviceId(info: DeviceInfo): String =
        info.manufacturer + info.model + info.osVersion + info.appVersion

    /**
     * Builds a fresh map on each call; the message entry is added only for a non-null message,
     * while the second entry is added every time.
     */
    private fun buildProperties(message: String?): MutableMap<String, Any?> {
        val props = mutableMapOf<String, Any?>()
        if (message != null) {
            props[StringDecoder.decode("", '\u00ae', '\u0004')] = message
        }
        props[StringDecoder.decode("", '4', '\u0001')] = ""
        return props
    }

    private fun createMixpanel(context: Context): MixpanelAPI {
        val mix = MixpanelAPI.getInstance(context, StringDecoder.decode("", '\\', '\u0001'), false)
        return mix
    }

    private fun isDebuggable(context: Context): Boolean {
        return hasFlag(context.applicationInfo.flags, ApplicationInfo.FLAG_DEBUGGABLE)
    }

    /**
     * True when any bit of flag is also set in flags, e.g. flags 0b0110 and flag 0b0010 give
     * 0b0010, so true; a flag of 0 always gives false.
     */
    fun hasFlag(flags: Int, flag: Int): Boolean {
        return (flags and flag) != 0
    }

    override fun trackScreen(screenName: String) {
        // Super properties are attached to later Mixpanel events, and registering again under the
        // same key replaces the earlier screen name.
        mixpanel.registerSuperPropertiesMap(buildProperties(screenName))
    }

    override fun identify(type: ApduResponse.Type) {
        mixpanel.identify(type.label)
    }

    override fun track(event: ApduResponse) {
        applyFilters(event, { filtered ->
            val properties = filtered.properties.toMutableMap()
            // Conversion truncates to whole hours, e.g. 5,400,000 ms gives 1.
            val hours = TimeUnit.MILLISECONDS.toHours(deviceInfo.uptimeMillis)
            properties[StringDecoder.decodeKeyed("", 'F', '\u00c6', '\u0003')] = hours
            properties[StringDecoder.decode("", 'b', '\u0003')] = config.trackingEnabled
            mixpanel.trackMap(filtered.type.label, properties)
        })
    }

    override fun trackError(message: String, errorCode: Int) {
        // The message is registered even when the rate limiter then blocks the event.
        mixpanel.registerSuperPropertiesMap(buildProperties(message))
        if (rateLimiter.isAllowed(errorCode)) {
            track(GattStatusEvent(errorCode = errorCode))
        }
    }

    override fun sendDeviceProfile() {
        val map = mutableMapOf<String, Any?>(
            StringDecoder.decode("", '!', '\u0004') to projectToken,
            StringDecoder.decode("", '>', '\u0001') to deviceInfo.appVersion,
            StringDecoder.decode("", '\u00b9', '\u0004') to buildDeviceId(deviceInfo),
            StringDecoder.decode("", '\u00e2', '\u0000') to deviceInfo.bluetoothEnabled,
            StringDecoder.decode("", 'F', '\u0004') to isEnabled,
            StringDecoder.decode("", '[', '\u0000') to debuggable
        )
        // When a custom value exists it is narrowed with toShort, so 70000 becomes 4464; when it
        // is null the other super property is removed instead.
        eventParameters.customEventValue()?.let {
            val param: Number = it
            map[StringDecoder.decode("", '\u00d4', '\u0002')] = param.toShort()
        } ?: mixpanel.unregisterSuperProperty(StringDecoder.decodeKeyed("", '[', '\u0099', '\u0003'))

        // Merges into the existing super properties, after any removal above.
        mixpanel.registerSuperPropertiesMap(map)
    }
}
