package gallera

import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

/** Makes the migration run of stored credentials ([SessionRequest]). */
interface SessionFactory {
    fun createSession(
        callback: MobileKeysCallback,
        resourceHandler: ResourceHandler,
        requestStore: RequestStore,
        keyProvider: EndpointSource,
        queue: Queue<ApduCommandEntry>,
        properties: List<ApplicationProperty>
    ): SessionRequest

    fun createDefaultSession(): SessionRequest
}

/** Handles the Seos resources of a session (parameter type of [SessionFactory.createSession]). */
interface ResourceHandler

/** Keeps the session's pending requests (parameter type of [SessionFactory.createSession]). */
interface RequestStore

/** One queued APDU command of a session (element type of [SessionFactory.createSession]'s queue). */
interface ApduCommandEntry
