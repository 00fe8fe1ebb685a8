/*
 * Creates SessionRequest objects for two cases, and both are bound to the ConfigStore given at
 * construction. createSession builds a request from a single KeyLoaderImpl that wraps the endpoint
 * source, and it passes the callback along. createDefaultSession builds a request from three
 * components created from the application context, with no callback.
 */
package gallera

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

internal class SessionFactory2(
    private val appContext: Context,
    private val configStore: ConfigStore
) : SessionFactory {

    override fun createSession(
        callback: MobileKeysCallback,
        resourceHandler: ResourceHandler,
        requestStore: RequestStore,
        keyProvider: EndpointSource,
        queue: Queue<ApduCommandEntry>,
        properties: List<ApplicationProperty>
    ): SessionRequest {
        return SessionRequest(
            listOf(KeyLoaderImpl(keyProvider)),
            configStore,
            callback
        )
    }

    /**
     * Every call constructs new credential-store, key-store and status-checker instances.
     */
    override fun createDefaultSession(): SessionRequest {
        return SessionRequest(
            listOf(
                CredentialStore(appContext),
                PreferenceKeyStore(appContext),
                PreferenceStatusChecker(appContext)
            ),
            configStore
        )
    }
}
