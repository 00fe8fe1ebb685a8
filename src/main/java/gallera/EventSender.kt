/*
 * Passes on only those events whose type label is in a set of allowed labels, and returns null for
 * the rest. The set is read from the preferences and defaults to the label of every
 * ApduResponse.Type. Once the filter is assigned, construction starts a background task. The task
 * asks the server config for the endpoint value at a URL built from the package id plus a
 * user-agent path. Its result goes to an EventFilterCallback that holds this sender.
 */
package gallera

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import text.Strings
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor
import org.slf4j.LoggerFactory

/**
 * EventSender filters events by the set of valid event types kept in the preferences.
 */
class EventSender(
    context: Context,
    appName: String,
    private val preferences: SharedPreferences,
    private val serverConfig: ServerConfig,
    private val serverUrl: String? = appendUserAgentToUrl(AppIdentity.packageId(context), appName),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : MessageInterceptor {

    /**
     * It is mutable so it can be replaced after construction, and intercept reads its current
     * value on every call.
     */
    internal var eventFilter: ValidEventFilter

    constructor(context: Context, appName: String) :
            this(context, appName, PreferenceStore.open(context), ServerConfigImpl())

    init {
        // The default allowed set is every event type's label, used when the preferences store no
        // set.
        val currentEventNameSet: MutableSet<String> = HashSet()
        for (currentEventName in ApduResponse.Type.values()) {
            currentEventNameSet.add(currentEventName.label)
        }

        // The non-null default means getStringSet does not return null for a missing entry, so the
        // !! holds in that case.
        val eventNameSet: Set<String> = preferences.getStringSet(StringDecoder.decodeB("", 57.toChar(), 1.toChar()),
                                                                 currentEventNameSet)!!
        eventFilter = ValidEventFilter(eventNameSet)

        // This is called only after eventFilter is assigned.
        fetchEventFilter()
    }

    override fun intercept(event: ApduResponse): ApduResponse? {
        // Matching compares type label strings, so an event passes only if its exact label is in
        // the current set.
        return if (eventFilter.events.contains(event.type.label)) {
            event
        } else {
            null
        }
    }

    private fun executeTask(task: AsyncTask<Void, Void, *>) {
        // The task runs on the injected executor, which defaults to AsyncTask's thread pool.
        task.executeOnExecutor(executor)
    }

    /**
     * fetch event filter from server.
     */
    private fun fetchEventFilter() {
        // When building the URL failed, serverUrl is null, so no fetch starts and the filter from
        // preferences stays.
        serverUrl?.let { url ->
            val endPointUrlTask =
                TaskFactory.create(serverConfig.fetchValue(url, ServerConfig.Key.KEY_ENDPOINT),
                                   ThrowableSink,
                                   EventFilterCallback(this))
            executeTask(endPointUrlTask)
        }
    }

    companion object {
        private val DEFAULT_PREFIX = StringDecoder.decodeA("", 173.toChar(), 24.toChar(), 0.toChar())
        private val DEFAULT_SUFFIX = StringDecoder.decodeB("", 95.toChar(), 3.toChar())

        internal val logger = LoggerFactory.getLogger(EventSender::class.java)

        /**
         * Joins the manufacturer, model and OS release with slashes after a decoded prefix, then
         * adds a decoded separator, the app name and a trailing slash.
         */
        private fun buildUserAgent(appName: String): String {
            return Strings.newBuilder(StringDecoder.decodeA("", 136.toChar(), 93.toChar(), 2.toChar()))
                .append(Build.MANUFACTURER).append('/')
                .append(Build.MODEL).append('/')
                .append(Build.VERSION.RELEASE)
                .append(StringDecoder.decodeB("", 251.toChar(), 1.toChar())).append(appName).append('/')
                .toString()
        }

        /**
         * Rebuilds the URL from its protocol, host, port and path with the user agent appended to
         * the path, leaving out user info, query and fragment. Either parse exception leads to the
         * null return.
         */
        private fun appendUserAgentToUrl(url: String, appName: String): String? {
            val userAgent = buildUserAgent(appName)
            try {
                val urlComponents = URL(url)
                val fullUrl = URI(urlComponents.protocol,
                                  null,
                                  urlComponents.host,
                                  urlComponents.port,
                                  urlComponents.path + userAgent,
                                  null,
                                  null).toURL()
                return fullUrl.toExternalForm()
            } catch (e: MalformedURLException) {
                logger
            } catch (e: URISyntaxException) {
                logger
            }

            return null
        }
    }
}
