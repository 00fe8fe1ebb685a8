/*
 * Builds an AsyncTask that, on its background thread, reads the whole body at the endpoint URL as
 * a JSON array of strings and turns it into a set, so duplicates collapse: ["a","a","b"] gives {a,
 * b}. On the main thread the set goes to the callback. Any exception in connecting, reading or
 * parsing goes to errorSink on the background thread instead, and the callback is then not called.
 */
package gallera

import android.os.AsyncTask
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds the task that fetches the valid event names (a JSON array of strings) from the server;
 * a failure goes to the error sink.
 */
object TaskFactory {
    @JvmStatic
    fun create(
        endpointUrl: String,
        errorSink: (Throwable) -> Unit,
        callback: EventFilterCallback
    ): AsyncTask<Void, Void, *> = FetchTask(endpointUrl, errorSink, callback)

    private class FetchTask(
        private val endpointUrl: String,
        private val errorSink: (Throwable) -> Unit,
        private val callback: EventFilterCallback
    ) : AsyncTask<Void, Void, Set<String>?>() {

        override fun doInBackground(vararg params: Void?): Set<String>? {
            return try {
                val connection = URL(endpointUrl).openConnection() as HttpURLConnection
                try {
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    val names = JSONArray(body)
                    (0 until names.length()).map { names.getString(it) }.toSet()
                } finally {
                    // Runs whether parsing succeeded or failed, so the connection is released
                    // before the outer catch passes a failure to errorSink.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                errorSink(e)
                null
            }
        }

        override fun onPostExecute(result: Set<String>?) {
            result?.let { callback.onResult(it) }
        }
    }
}
