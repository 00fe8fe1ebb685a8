/*
 * Checks the session request the library makes at launch, and CreateSessionTask called directly,
 * against one local endpoint shared by all tests. That endpoint keeps every session request it
 * gets, so setUp notes the current count and the tests compare against it. launch() starts the
 * library with video off and polls until a new request has arrived and a session response is
 * stored.
 */
package com.jalvibex.library.task.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexError;
import com.jalvibex.library.StandInEndpoint;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;
import com.jalvibex.library.task.AsyncTaskResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.jalvibex.JalvibexStandIn;

@RunWith(RobolectricTestRunner.class)
public class CreateSessionTaskTest {

    private JalvibexStandIn standIn;
    private int requestsBefore;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandInEndpoint.get();
        // Baseline, since earlier tests have already sent requests to the same endpoint.
        requestsBefore = standIn.sessionRequests().size();
    }

    /** Launches the library and waits for the answer to the session request the launch makes. */
    private JalvibexCore launch() throws InterruptedException {
        HashMap<String, Object> options = new HashMap<>();
        options.put("VideoEnabled", false);
        Jalvibex.launch(RuntimeEnvironment.getApplication(), "app-token", options);
        JalvibexCore core = JalvibexCore.getInstance();
        // At most 100 polls of 50 ms, about 5 seconds, after which it returns whatever state
        // exists without failing.
        for (int i = 0; i < 100 && (standIn.sessionRequests().size() == requestsBefore
                || core.getStorage().getSessionResponse() == null); i++) {
            Thread.sleep(50);
        }
        return core;
    }

    @Test
    public void anUnsupportedSdkVersionIsKeptWithoutAShutdown() throws Exception {
        // Raises the endpoint's minimum version for this test only; the finally block puts back
        // "1.0" because the endpoint is shared.
        standIn.setMinSdkVersion("2.0");
        try {
            JalvibexCore core = launch();
            // The error code is kept in storage and the response is marked invalid, yet capture is
            // not suppressed.
            assertEquals(99098, core.getStorage().getErrorCode());
            assertTrue(core.getStorage().getSessionResponse().is_invalid);
            assertFalse(core.isCaptureSuppressed());
        } finally {
            standIn.setMinSdkVersion("1.0");
        }
    }

    @Test
    public void aStoredSessionIsRenewedOnlyWhenForced() throws Exception {
        JalvibexCore core = launch();
        // Replaces the stored session with one carrying only an access token, ok left unset.
        CreateSessionResponse session = new CreateSessionResponse();
        session.result = new CreateSessionResponse.SessionResult();
        session.result.access_token = "earlier-session";
        core.getStorage().setSessionResponse(session);
        int requestsAfterLaunch = standIn.sessionRequests().size();

        // Not forced: the stored session is kept and no request reaches the endpoint.
        AsyncTaskResult<Boolean> kept = new CreateSessionTask("app-token", false).execute().get(5, TimeUnit.SECONDS);
        assertFalse(kept.hasError());
        assertEquals(requestsAfterLaunch, standIn.sessionRequests().size());

        // Forced: a request goes out carrying the earlier token, and the answer's error maps to
        // InvalidAppToken.
        AsyncTaskResult<Boolean> renewed = new CreateSessionTask("app-token", true).execute().get(5, TimeUnit.SECONDS);
        List<JsonObject> requests = standIn.sessionRequests();
        assertEquals("earlier-session", requests.get(requests.size() - 1).get("access_token").getAsString());
        assertEquals(JalvibexError.ErrorType.InvalidAppToken, JalvibexError.ErrorType.fromThrowable(renewed.getError()));
    }
}
