package gallera

import android.content.Context

fun executeAsync(action: () -> Unit) {
    ServiceTask(action).execute()
}

inline fun <reified T : Any> Context.getService(): T {
    val lookup: (String) -> Any? = applicationContext::getSystemService
    return lookup(T::class.java.name) as T
}
