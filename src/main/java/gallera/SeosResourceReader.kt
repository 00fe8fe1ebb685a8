/*
 * Adapts a SeosResource into a no-argument function. Each invoke reads the resource again and
 * returns its ApduCommand, which may be null.
 */
package gallera

import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.seos.access.apdu.ApduCommand

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SeosResourceReader(@JvmField val resource: SeosResource) : Lambda<ApduCommand?>(0), Function0<ApduCommand?> {

    override fun invoke(): ApduCommand? = resource.read()
}
