package gallera

import android.os.SystemClock
import text.Strings
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds the latest cached event and releases it when a pending event arrives, taking over the
 * attributes of the pending event. Pending events that find no held cached event are dropped; a
 * held cached event older than [timeoutMillis] is added to the batch.
 *
 * @param timeoutMillis duration that a cached event can be held before it is added to the batch.
 */
internal class EventCache @JvmOverloads constructor(val timeoutMillis: Int = 5000) : EventFilter {
    val logger: Logger = LoggerFactory.getLogger(EventCache::class.java)!!

    var cache: Pair<Long, CachedEvent>? = null

    private fun swapPendingEvent(cachedEvent: CachedEvent): CachedEvent? {
        val previousEvent = cache?.second
        cache = SystemClock.elapsedRealtime() to cachedEvent

        previousEvent?.let { prev ->
            Strings.newBuilder(StringDecoder.decodeB("", 150.toChar(), 2.toChar()))
                .append(prev.className)
                .append(StringDecoder.decodeB("", 74.toChar(), 5.toChar()))
                .toString()
        }
        return previousEvent
    }

    private fun isExpired(cache: Pair<Long, ApduResponse>): Boolean {
        return SystemClock.elapsedRealtime() > cache.first + timeoutMillis
    }

    /**
     * Takes the cached event from the cache and copies the attributes of the pending event onto
     * it.
     */
    private fun takeCachedEvent(pendingEvent: PendingEvent): CachedEvent? {
        val cachedEvent = cache?.second

        return if (cachedEvent != null) {
            cache = null
            cachedEvent.copy(source = pendingEvent.source, timestamp = pendingEvent.timestamp)
        } else {
            pendingEvent.className + StringDecoder.decodeB("", 117.toChar(), 2.toChar())
            null
        }
    }

    private fun resolveEvent(event: ApduResponse): ApduResponse? {
        return when (event) {
            is CachedEvent -> {
                swapPendingEvent(event)
            }
            is PendingEvent -> {
                takeCachedEvent(event)
            }
            else -> event
        }
    }

    override fun filter(events: Iterable<ApduResponse>): Iterable<ApduResponse> {

        val batchedEvents = mutableListOf<ApduResponse>()
        events.forEach { event ->
            resolveEvent(event)?.let { resolvedEvent -> batchedEvents.add(resolvedEvent) }
        }

        return cache?.takeIf { isExpired(it) }
            ?.let {
                cache = null
                batchedEvents + it.second
            }
            ?: batchedEvents
    }
}
