/*
 * Wraps a Kotlin lambda as a Runnable so a Handler can post it.
 */
package gallera

class ActionRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action()
    }
}
