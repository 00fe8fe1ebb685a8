package gallera

import com.assaabloy.mobilekeys.api.SeosResource

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SeosResourceReader(@JvmField val resource: SeosResource) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? = resource.read()
}
