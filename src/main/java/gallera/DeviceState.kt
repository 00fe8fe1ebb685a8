/*
 * Reports whether the screen is on, using PowerManager's interactive state.
 */
package gallera

import android.content.Context
import android.os.PowerManager

object DeviceState {
    @JvmStatic
    fun isScreenOn(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}
