package gallera

import android.net.Uri
import com.assaabloy.mobilekeys.api.network.NetworkParameters

/** Where a network door reader is ([uri]) and the timeouts of the exchange with it ([parameters]). */
class ReaderOptions(val parameters: NetworkParameters, val uri: Uri)
