/*
 * Implements the network reader controller: the configuration call returns the given parameters,
 * openNetworkReader hands an OpenReaderTask to executeAsync, and the synchronous path delegates to
 * SynchronousReader.
 */
package gallera

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

class NetworkReaderImpl(
    private val parameters: NetworkParameters,
    private val router: SessionState
) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters = parameters

    override fun openNetworkReader(uri: Uri) {
        executeAsync(OpenReaderTask(this, uri))
    }

    public override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        val api = MobileKeysApi.getInstance()
        val keys = api.getMobileKeys()
        val key = uri.host + uri.path + "" + uri.port
        val source = NetworkEventSource(key, router)
        val options = ReaderOptions(parameters, uri)
        return SynchronousReader.openSynchronous(keys, source, options, CallbackRegistry.DEFAULT)
    }
}
