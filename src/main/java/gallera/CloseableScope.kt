package gallera

import java.io.Closeable

class CloseableScope : Closeable {

    private val closeables = mutableListOf<Closeable>()

    fun <T : Closeable> T.closeLater(): T {
        closeables.add(this)
        return this
    }

    // Closes in reverse registration order; only the first failure is rethrown.
    override fun close() {
        var thrown: Throwable? = null
        closeables.asReversed().forEach {
            try {
                it.close()
            } catch (t: Throwable) {
                thrown = thrown ?: t
            }
        }
        thrown?.let { throw it }
    }
}
