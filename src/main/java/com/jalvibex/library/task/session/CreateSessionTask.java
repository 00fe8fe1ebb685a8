/*
 * Runs the session handshake on an AsyncTask worker thread. It reads the stored session and skips
 * the network call when a token exists and creation is not forced. Otherwise it sends the app
 * token, the previous access token and the environment through the Retrofit service, and stores a
 * successful body. buildError maps error bodies by code into warnings, shutdowns and an
 * invalidated stored session. The outcome comes back to the UI thread in an AsyncTaskResult, where
 * handleResult logs failures other than network unavailability.
 */
package com.jalvibex.library.task.session;

import android.os.AsyncTask;
import android.util.Log;

import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexError;
import com.jalvibex.library.send.ApiClient;
import com.jalvibex.library.serverapi.JalvibexService;
import com.jalvibex.library.serverapi.data.CreateSessionRequest;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;
import com.jalvibex.library.task.AsyncTaskResult;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.LogUtil;

import java.text.MessageFormat;

import retrofit2.Response;

/**
 * Creates or renews the server session on a background thread; success returns true, and failure
 * returns either a thrown error or a JalvibexError built from the response.
 */
public class CreateSessionTask extends AsyncTask<Void, Void, AsyncTaskResult<Boolean>> {
    private static final String TAG = CreateSessionTask.class.getSimpleName();

    private final String appToken;
    /**
     * When true, a new session is requested even if a stored access token exists.
     */
    private final boolean forceCreate;

    public CreateSessionTask(String appToken, boolean force) {
        this.appToken = appToken;
        forceCreate = force;
    }

    @Override
    protected AsyncTaskResult<Boolean> doInBackground(Void... voids) {
        try
        {
            JalvibexCore jalvibexCore = JalvibexCore.getInstance();
            // Remains empty unless a stored session with a result supplies a token.
            String accessToken = "";

            CreateSessionResponse sessionInfo = jalvibexCore.getStorage().getSessionResponse();

            if (sessionInfo != null && sessionInfo.result != null) {
                accessToken = sessionInfo.result.access_token;
            }

            // An existing token is reused unless forceCreate is set; no request is made and
            // success is reported.
            if (!StringUtils.isNullOrEmpty(accessToken) && !forceCreate) {
                return new AsyncTaskResult<>(true);
            }

            CreateSessionRequest request = new CreateSessionRequest();

            request.app_token = appToken;
            // The previous token is sent even when creation is forced.
            request.access_token = accessToken;

            request.environment = jalvibexCore.getEnvironment(jalvibexCore.getContext());


            // execute() blocks until the response arrives, which is why this runs in
            // doInBackground off the main thread.
            Response<CreateSessionResponse> createSessionResponseResponse = ApiClient.getInstance().getRetrofit().create(JalvibexService.class).createSession(request).execute();

            // Success needs an HTTP success code, ok set in the body and no error object. Anything
            // else goes to buildError, which may also shut the core down.
            if (createSessionResponseResponse.isSuccessful() && createSessionResponseResponse.body().ok && createSessionResponseResponse.body().error == null) {
                jalvibexCore.getStorage().setSessionResponse(createSessionResponseResponse.body());
            } else {
                return new AsyncTaskResult<>(buildError(createSessionResponseResponse));
            }

            return new AsyncTaskResult<>(true);
        }
        catch (Exception | OutOfMemoryError e)
        {
            // OutOfMemoryError is caught along with exceptions, so both become an error result
            // instead of escaping the worker thread.
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Boolean> result) {
        handleResult(result);
    }

    /**
     * Protected, so subclasses can call or override the result handling separately from
     * onPostExecute.
     */
    protected void handleResult(final AsyncTaskResult<Boolean> result){
        super.onPostExecute(result);

        // Network-unavailable failures are not logged; every other error is.
        if (result.hasError() && JalvibexError.ErrorType.fromThrowable(result.getError()) != JalvibexError.ErrorType.NetworkUnavailable) {
            LogUtil.error(TAG, "CreateSessionTask failed", result.getError());
        }
    }

    /**
     * Uses the body's error in the message, or the HTTP code when there is no body, then acts on
     * known error codes.
     */
    private JalvibexError buildError(Response<CreateSessionResponse> response) {
        JalvibexCore jalvibexCore = JalvibexCore.getInstance();
        CreateSessionResponse body = response.body();
        JalvibexError error = new JalvibexError("CreateSessionTask failed with error: " + (body != null ? body.error : "HTTP " + response.code()));

        if (body != null && body.error != null) {
            // Code 99098 reports an outdated SDK version without shutting down. Codes 14019, 11004
            // and 99099 shut the core down. Any other code only produces the returned error.
            switch (body.error.code) {
                case 99098:
                    notifyUnsupportedVersion();
                    break;
                case 14019:
                    LogUtil.warning(TAG, "Invalid app token, kill SDK.", true);
                    jalvibexCore.shutdown();
                    break;
                case 11004:
                    LogUtil.warning(TAG, "Got APPLICATION_TYPE_MISMATCH_CODE for the app token " + appToken, true);
                    Log.w(Jalvibex.TAG, MessageFormat.format("It seems that application token {0} belongs to an application of another type (iOS or Web)", appToken));
                    jalvibexCore.shutdown();
                    break;
                case 99099:
                    LogUtil.info(TAG, "Server asked to kill SDK");
                    jalvibexCore.shutdown();
                    break;
            }

            // Invalid, unsupported or mismatched tokens mark the stored session as invalid
            if (body.error.code == 14019 ||
                    body.error.code == 99098 ||
                    body.error.code == 11004) {
                error.setErrorType(JalvibexError.ErrorType.InvalidAppToken);
                // Replaces the stored session with a new response flagged invalid, in place of the
                // previous stored one.
                jalvibexCore.getStorage().setSessionResponse(new CreateSessionResponse().withIsInvalid(true));
            }
        }

        return error;
    }

    /**
     * Public and static so other code can report an outdated version. It logs the stored SDK
     * version and records 99098 as the stored error code.
     */
    public static void notifyUnsupportedVersion() {
        JalvibexCore jalvibexCore = JalvibexCore.getInstance();
        final String version = jalvibexCore.getStorage().getSdkVersion();
        LogUtil.warning(TAG, "Got UNSUPPORTED_SDK_TOKEN_CODE for the version " + version, true);
        Log.w(Jalvibex.TAG, MessageFormat.format("Jalvibex version {0} is too old. Please, update Jalvibex to a newer version.", version));
        jalvibexCore.getStorage().setErrorCode(99098);
    }
}
