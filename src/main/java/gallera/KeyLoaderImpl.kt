/*
 * Checks, without syncing anything, that the source has an endpoint and keys. If either is missing
 * it throws an ApiException with ENDPOINT_ERROR; otherwise it reports SUCCESS.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class KeyLoaderImpl(private val keyProvider: EndpointSource) : KeyLoader {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    @Throws(ApiException::class)
    override fun syncCredentials(): KeyLoader.SyncResult {
        if (keyProvider.endpoint == null || !keyProvider.hasKeys()) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }
        return KeyLoader.SyncResult.SUCCESS
    }
}
