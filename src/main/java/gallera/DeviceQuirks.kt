/*
 * Decides whether the running Android device matches any of a set of quirk predicates. Build
 * manufacturer, product and model are read once into the companion object, lowercased with the
 * default locale, with a fallback string used when a field is null. resolveMatch passes these
 * values to each predicate and returns MATCHED if any predicate accepts them, otherwise
 * NOT_MATCHED.
 */
package gallera

import android.os.Build
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Per-device quirk list. [resolveMatch] reports whether the running device
 * matches any of the entries.
 */
class DeviceQuirks(
    val quirks: Set<(manufacturer: String, model: String, product: String) -> Boolean> = setOf(
        {manufacturer, _, product ->
            manufacturer == StringDecoder.decode("", '\u00a4', '\u0002') &&
                    product == StringDecoder.decodeKeyed("", '\u00f3', '\u00a4', '\u0000')
        }
    ),
)  {
    companion object {
        private val unknown: String = StringDecoder.decode("", '\u00f1', '\u0004')
        private val manufacturer = Build.MANUFACTURER?.lowercase(Locale.getDefault()) ?: unknown
        private val product = Build.PRODUCT?.lowercase(Locale.getDefault()) ?: unknown
        private val model = Build.MODEL?.lowercase(Locale.getDefault()) ?: unknown

        private fun reserveFirst() {}
        private fun reserveSecond() {}
        private fun reserveThird() {}
    }

    private val logger = LoggerFactory.getLogger(DeviceQuirks::class.java)

    fun resolveMatch(): ScanConfig.MatchResult {
        // Arguments go in manufacturer, model, product order to match the lambda parameters; an
        // empty quirk set gives NOT_MATCHED.
        val isMatched = quirks.any { it.invoke(manufacturer, model, product) }

        if (isMatched) {
            val result = ScanConfig.MatchResult.MATCHED
            return result
        } else {
            val result = ScanConfig.MatchResult.NOT_MATCHED
            return result
        }
    }
}
