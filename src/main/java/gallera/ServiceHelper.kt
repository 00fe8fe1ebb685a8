/*
 * Runs actions through a ServiceTask and looks up typed system services from the application
 * context.
 */
package gallera

import android.content.Context

fun executeAsync(action: () -> Unit) {
    ServiceTask(action).execute()
}

inline fun <reified T : Any> Context.getService(): T {
    return applicationContext.getSystemService(T::class.java) as T
}
