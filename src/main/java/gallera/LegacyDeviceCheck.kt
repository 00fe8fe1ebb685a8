/*
 * Returns true only on devices below API level 24 whose manufacturer or brand contains a fixed
 * string, ignoring case. Implementing () -> Boolean lets the object be passed wherever a boolean
 * check function is expected.
 */
package gallera

import android.os.Build

object LegacyDeviceCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return isOldDeviceModel()
    }

    fun isOldDeviceModel(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        if (sdk < 24) {
            val models = listOf(Build.MANUFACTURER, Build.BRAND)

            if (models.isNotEmpty()) {
                for (i in models.indices) {
                    if (models[i].contains(
                            StringDecoder.decode("", 'k', '\u0000'),
                            true
                        )
                    ) {
                        return true
                    }
                }
            }
        }

        return false
    }
}
