/*
 * Runs an enrollment session on top of the shared recognition fragment, using the enroll layout
 * and letting the enrollment config build the session around the camera preview. When the enroller
 * calls onCreate3, the preview and overlay are hidden and an indeterminate progress dialog is
 * shown, and that dialog is closed only when the fragment pauses. Of all exit reasons, only
 * Completed and Aborted finish without the error dialog.
 */
package com.veldenia.smma.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.EnrollerSessionListener;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.vvutils.R;

public class EnrollFragment extends RecognitionFragment<MultiEnroller, EnrollConfig> implements EnrollerSessionListener {
    /**
     * Kept apart from the base class's progressDialog, so onReady in the base class never
     * dismisses it; only onPause here does.
     */
    ProgressDialog progressDialog2;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_enroll;
    }

    @Override
    public void onPause() {
        // The base onPause runs first and may abort the session before the saving dialog is
        // dismissed.
        super.onPause();

        if (progressDialog2 != null) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * Only completed or aborted enrollments finish without an error dialog.
     */
    @Override
    protected boolean isFinishable(ExitReason reason) {
        return (reason == ExitReason.Completed || reason == ExitReason.Aborted);
    }

    @Override
    protected RecognitionSession createSession(EnrollConfig request) {
        // The config builds the session itself and gets the camera preview that startSession
        // looked up.
        return request.createSession(cameraPreview);
    }


    @Override
    public void onCreate3(EnrollmentSession session) {
        cameraPreview.setVisibility(View.INVISIBLE);
        overlay.setVisibility(View.INVISIBLE);

        // show a progress dialog while the enrollment is being saved
        progressDialog2 = new ProgressDialog(getActivity(), R.style.VVDialogStyle);
        progressDialog2.setTitle(getString(R.string.enroller_activity_title));
        progressDialog2.setMessage(getString(R.string.enroll_saving_msg));
        progressDialog2.setIndeterminate(true);
        progressDialog2.show();
    }
}
