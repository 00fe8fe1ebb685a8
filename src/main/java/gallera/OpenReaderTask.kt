/*
 * Wraps a reader and a URI as a () -> Unit, so calling it opens that URI via
 * openNetworkReaderSynchronous.
 */
package gallera

import android.net.Uri

class OpenReaderTask(
    val reader: NetworkReaderImpl,
    val uri: Uri,
) : () -> Unit {
    override fun invoke() {
        openReader()
    }

    fun openReader() {
        reader.openNetworkReaderSynchronous(uri)
    }
}
