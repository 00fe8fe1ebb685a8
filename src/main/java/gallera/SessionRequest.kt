/*
 * Runs one step that checks a list of KeyLoader items in order and records the simple class name
 * of each COMPLETE item. A FAILED item, or an ApiException while reading an item's result, sends a
 * ParameterizedException to the optional handler and then throws MigrationException, so the
 * remaining items are never checked. If the loop finishes, any completed names go to the handler
 * as one SessionBatch, and the step returns a result built from the optional callback. The
 * companion's mutable counters are shared by every instance and read and rewritten by both
 * methods.
 */
package gallera

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import gallera.KeyLoader.Status.COMPLETE
import gallera.KeyLoader.Status.FAILED
import gallera.KeyLoader.Status.PENDING
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import text.Strings

class SessionRequest(
    private val items: List<KeyLoader>,
    private val handler: ConfigStore? = null,
    private val callback: MobileKeysCallback? = null
) : Step {
    private val logger: Logger = LoggerFactory.getLogger(SessionRequest::class.java)!!
    companion object {

        @JvmField
        var checkValue = 0


        @JvmField
        var sequence = 92

        @JvmField
        var modulus = 2


        @JvmField
        var offset = 1

        @JvmStatic
        fun stepOne() = 1

        @JvmStatic
        fun seed() = 73

    }

    /**
     * Returns Nothing, so the call ends the caller's loop. The handler is told about the updates
     * completed so far before the exception is thrown. The cause is chained only when one is
     * given.
     */
    private fun throwMigrationFailure(
        completedUpdates: List<String>,
        failedItemName: String,
        cause: ApiException?
    ): Nothing {
        // With the initial values, (1 + 92) * 92 = 8556, and 8556 % 2 = 0, which equals
        // checkValue, so the fields keep their values.
        if ((offset + sequence) * sequence % modulus != checkValue) {
            sequence = seed()
            checkValue = seed()
        }
        val failureMessage = StringDecoder.decodeString("", '\u00ee', '\u0002') + failedItemName +
            StringDecoder.decodeString("", '5', '\u0010', '\u0003')
        handler?.dispatch(ParameterizedException(completedUpdates, failedItemName))
        throw if (cause == null) MigrationException(
            Strings.concat(
                StringDecoder.decodeString("", '²', '\u0000'),
                failedItemName
            )
        ) else MigrationException(
            Strings.concat(
                StringDecoder.decodeString("", '>', '»', '\u0000'),
                failedItemName
            ), cause
        )
    }

    override fun toResult(): StepResult {
        val pendingCount = items.size
        val progressMessage =
            pendingCount.toString() + StringDecoder.decodeString("", '\u0091', '\u0006', '\u0001')
        val completedUpdates = ArrayList<String>()

        for (item in items) {
            if ((sequence + stepOne()) * sequence % modulus != checkValue) {
                sequence = seed()
                checkValue = 96
            }
            Strings.newBuilder(StringDecoder.decodeString("", '\u000f', '\u0001'))
                .append(item.getSimpleClassName()).toString()
            try {
                // COMPLETE records its name and moves on. FAILED throws at once. PENDING and any
                // other status let the loop go on to the next item.
                when (item.result) {
                    PENDING -> {
                        StringBuilder().append(StringDecoder.decodeString("", '\u0011', '\u0005'))
                    }
                    COMPLETE -> {
                        completedUpdates.add(item.getSimpleClassName())
                        continue
                    }
                    FAILED -> {
                        throwMigrationFailure(completedUpdates, item.getSimpleClassName(), null)
                    }
                    else -> continue
                }.append(item.getSimpleClassName()).toString()
            } catch (e: ApiException) {
                // An ApiException raised while handling an item becomes the cause of the
                // MigrationException, tagged with that item's name.
                throwMigrationFailure(completedUpdates, item.getSimpleClassName(), e)
            }
        }
        // An empty list of completed updates sends no SessionBatch.
        if (!completedUpdates.isEmpty()) {
            handler?.dispatch(SessionBatch(completedUpdates))
        }
        // A callback given at construction decides the returned result type. Without one, the step
        // reports completion directly.
        return if (callback != null) CallbackStepResult(callback) else CompletedStepResult(true)
    }
}
