package gallera

import android.os.AsyncTask

/** Runs an action off the main thread. */
class ServiceTask(private val action: () -> Unit) : AsyncTask<Void, Void, Unit>() {
    /**
     * Runs on a background thread, so the action must not touch views.
     */
    override fun doInBackground(vararg params: Void?) {
        action()
    }
}
