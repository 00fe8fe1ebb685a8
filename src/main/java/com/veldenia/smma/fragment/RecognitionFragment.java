/*
 * Base fragment that runs one recognition session at a time and reports its outcome through a
 * local broadcast. onResume calls startSession, which reads the config from the fragment
 * arguments, looks up the preview and overlay, builds a fresh result intent, has the subclass
 * create the session, registers listeners, sends an init broadcast and runs it. When the session
 * ends, onFinished sets the result code and attaches the snapshot, then either broadcasts and
 * finishes or shows an error dialog whose buttons broadcast and finish, retry, or open app
 * settings. onPause aborts the session except during its permission stage.
 */
package com.veldenia.smma.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.session.stage.PermissionSession;
import com.veldenia.smma.session.stage.RunOnExecutorStage;
import com.veldenia.smma.snapshot.SessionSnapshot;
import com.veldenia.smma.view.EnrollErrorDialog;
import com.veldenia.video.CameraPreview;
import com.veldenia.vvutils.R;

import app.common.event.Event;
import base.core.util.ParcelHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base fragment running a recognition session; provides various internal, overridable methods
 */

public abstract class RecognitionFragment<T extends MultiRecognizer, P extends RecognizerConfig<T>> extends Event implements RecognitionSession.SessionListener<T, P>, RecognitionSession.RecognitionStateListener {


    /**
     * Null before the first startSession and after finish; onResume takes null as the cue to start
     * a new session.
     */
    protected RecognitionSession session;
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /** res code - defaults to CANCELLED */
    protected int resultCode = Activity.RESULT_CANCELED;
    /** intent to be returned to caller - contains the extras and action for the broadcast */
    protected Intent resultIntent = new Intent();

    /** container view for the overlay views */
    protected ViewGroup overlay;

    /** camera preview */
    protected CameraPreview cameraPreview;
    ProgressDialog progressDialog;
    AlertDialog errorDialog;
    /**
     * Either VISIBLE or GONE, chosen in startSession from the config.
     */
    protected int previewVisibility;

    /**
     * An empty Bundle is set here so getRequest reads from a non-null bundle unless the caller
     * replaces the arguments.
     */
    public RecognitionFragment() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    /**
     * called when the session has been stopped for whatever reason; send the results and finish,
     * or show an error dialog
     */
    @Override
    public void onFinished(ExitReason reason, T result) {
        logger.debug("onRecognitionSessionFinished {} {}", reason, result);
        // For example Completed gives RESULT_OK and every other reason RESULT_CANCELED, unless a
        // subclass overrides resultCodeFor.
        resultCode = resultCodeFor(reason, result);

        // attach the session snapshot to the result intent before reporting success or failure
        if (session != null) putSnapshot(resultIntent, session.getResultCollector());

        // By default every reason except Perms and Error ends here; EnrollFragment narrows this to
        // Completed and Aborted.
        if(isFinishable(reason)){
            logger.debug("finishable exit reason");
            sendBroadcast();
            finish();
        } else {
            logger.debug("showing error dialog");
            AlertDialog.Builder b =  new EnrollErrorDialog(getActivity(), getRequest(), reason);
            // This listener also fires when onPause cancels a showing error dialog, so pausing
            // still broadcasts the result and finishes.
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    logger.debug("onCancel");
                    sendBroadcast();
                    finish();
                }
            });

            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    logger.debug("onClick (negative)");
                    sendBroadcast();
                    finish();
                }
            });

            b.setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					logger.debug("onClick (positive)");
                    // The retry flag travels only in this broadcast; startSession then replaces
                    // resultIntent with a new intent that lacks it.
                    resultIntent.putExtra("retry", true);
                    sendBroadcast();
					startSession();
				}
			});

            // The settings button is offered only for a permissions failure.
            if (reason == ExitReason.Perms)
                b.setNeutralButton(R.string.app_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                        sendBroadcast();
                        finish();
                    }
                });

            // Held so onPause can cancel it and showErrorDialog can tell that a dialog is already
            // showing.
            errorDialog = b.show();
        }
    }

    public int resultCodeFor(ExitReason reason, T result) {
        return reason == ExitReason.Completed ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** tell the client that a new session is starting */
    protected void sendInitBroadcast(RecognizerConfig config) {
        logger.debug("sending init broadcast");

        // The config's init file name serves as the action of this broadcast.
        Intent intent = new Intent(config.getInitFileName());

        // attach the session
        ParcelHelper.putExtra(intent, "session", session);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        // After the inherited finish, the view references and session are dropped; the null
        // session makes the next onResume start afresh.
        super.finish();
        overlay = null;
        cameraPreview = null;

        // drop the session
        session = null;

        // new intent per lifecycle init
        resultIntent = new Intent();
    }

    public void abortSession() {
        if (session != null) session.abort();
    }

    protected abstract int getLayoutResId();

    /**
     * Reads the recognizer config from the fragment arguments.
     */
    public P getRequest() {
        // Unchecked cast: the restored config is assumed to be of type P.
        return (P) RecognizerConfig.restoreFromBundle(getArguments(), getActivity());
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultIntent() {
        return resultIntent;
    }

    protected void openAppSettings() {
        Context context = getContext();
        Intent i;
        try {
            i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets this app's own details page through a package: URI.
            i.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.bad_error_title));
            builder.setMessage(e.getLocalizedMessage());
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    protected void sendBroadcast() {
        logger.debug("sending broadcast");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(resultIntent);
    }

    /**
     * Called from onResume and on retry; starts a new session from the fragment arguments.
     */
    public void startSession() {

        P config = getRequest();

        View v = getView();

        // The preview is shown only when the config has mode 2; otherwise GONE removes it from the
        // layout.
        previewVisibility = config.hasMode(2) ? View.VISIBLE : View.GONE;
        // Needs getView to be non-null, so the view from onCreateView must exist before this runs.
        cameraPreview = (CameraPreview) v.findViewById(R.id.camera_view);
        cameraPreview.setVisibility(previewVisibility);
        overlay = (ViewGroup) v.findViewById(R.id.overlay);

        // A new intent per session: the action is the config's broadcast name and the config rides
        // along under BUNDLE_KEY.
        resultIntent = new Intent();
        resultIntent.setAction(config.getBroadcastName());
        resultIntent.putExtra(RecognizerConfig.BUNDLE_KEY, config);

        try {
            logger.debug("{}: {}", config.getClass().getSimpleName(), config);
            session = createSession(config);

            // include the incomplete result collector in case the session is stopped unexpectedly
            resultIntent.putExtra(SessionSnapshot.TAG, session.getResultCollector());

            // Listeners are registered before sendInitBroadcast and run, so callbacks raised while
            // the session runs reach this fragment as well as the overlay and activity below.
            session.addListener((RecognitionSession.SessionListener) this);
            session.addStateListener((RecognitionSession.RecognitionStateListener) this);

            // The overlay and the activity are each added only for the listener interfaces they
            // implement.
            if (overlay instanceof RecognitionSession.SessionListener) {
                session.addListener((RecognitionSession.SessionListener) overlay);
            }

            if (overlay instanceof RecognitionSession.RecognitionStateListener) {
                session.addStateListener((RecognitionSession.RecognitionStateListener) overlay);
            }

            if (getActivity() instanceof RecognitionSession.SessionListener) {
                session.addListener((RecognitionSession.SessionListener) getActivity());
            }

            if (getActivity() instanceof RecognitionSession.RecognitionStateListener) {
                session.addStateListener((RecognitionSession.RecognitionStateListener) getActivity());
            }

            sendInitBroadcast(config);

            session.run();
        } catch (Exception e) {
            logger.error("{}", e);
            // Only the exact message "no users enrolled" maps to NoEnrollments; any other failure,
            // including a null message, reports Error, in both cases with a null result.
            if (e.getMessage() != null && e.getMessage().equals("no users enrolled")) {
                onFinished(ExitReason.NoEnrollments, null);
            } else {
                onFinished(ExitReason.Error, null);
            }
        }
    }

    protected abstract RecognitionSession createSession(P request);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        // Any dialog reference left from an earlier view is dropped.
        progressDialog = null;
        // restore the result state after recreation
        if (savedInstanceState != null) {
            resultCode = savedInstanceState.getInt("resultCode");
            // Reads back the values onSaveInstanceState wrote under the same keys.
            resultIntent = savedInstanceState.getParcelable("resultIntent");
        }

         return view;
    }

    @Override
    public void onPause() {
        logger.debug("onPause");
        super.onPause();

        // cancel the error dialog if it's shown
        if (errorDialog != null && errorDialog.isShowing()) {
            logger.debug("cancelling error dialog");
            errorDialog.cancel();

        }
        // Cancels the base dialog only if one is held.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        logger.debug("_recognitionSession {}", session);
        logger.debug("getCurrentState {}", session != null ? session.getActiveSession() : null);
        // A session whose active stage is a PermissionSession keeps running across the pause; in
        // any other stage it is aborted.
        if (session != null && !(session.getActiveSession() instanceof PermissionSession)) {
            logger.debug("abortRecognitionSession");
            abortSession();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // start a new session if there is none or the current one is in the RunOnExecutorStage
        if (session == null || session.getActiveSession() instanceof RunOnExecutorStage) {
            // Also the path after finish, since finish leaves session null.
            startSession();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("resultCode", resultCode);
        outState.putParcelable("resultIntent", resultIntent);
    }

    @Override
    public void onSessionReset() {
        // Shows the camera error message through showErrorDialog.
        showErrorDialog(R.string.camera_error);
    }

    protected void showErrorDialog(final int messageId) {
        // A second failure while a dialog is up changes its message to the combined camera/audio
        // error instead of opening another dialog.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.setMessage(getString(R.string.camera_audio_error));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.VVDialogStyle);
        builder.setTitle(R.string.bad_error_title);
        builder.setMessage(messageId);
        // Not cancelable, so the only way out is OK, which aborts the session with
        // MediaUnavailable.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                session.abortWith(ExitReason.MediaUnavailable);
            }
        });

        errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    public void onSessionEnd() {
        // Shows the audio recording error message through showErrorDialog.
        showErrorDialog(R.string.audio_record_error);
    }

    public void onSessionStart() {
    }

    @Override
    public void onCreate2(P config) {
    }

    @Override
    public void onStart3(P config, T model) {
    }

    @Override
    public void onSessionDestroyed() {
    }

    @Override
    public void onVoiceState(VoiceRecognizerState vrState) {
    }

    @Override
    public void onFaceState(FaceRecognizerState frState) {
    }

    /**
     * Returning false from this method allows a subclass to return to the caller without broadcasting the results
     * or finishing the calling activity.
     */
    protected boolean isFinishable(ExitReason reason) {
        // For example NoEnrollments or Aborted return true, while Perms and Error return false.
        return reason != ExitReason.Perms && reason != ExitReason.Error;
    }

    /** Attaches the session snapshot to the given intent. */
    public void putSnapshot(Intent intent, SessionSnapshot snapshot) {
        intent.putExtra(SessionSnapshot.TAG, snapshot);
    }

    @Override
    public void onReady(P config, T recognizer) {
        // Closes the base progress dialog if one is held and clears the reference.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
