/*
 * Enrollment wizard variant: the session EnrollFragment creates is marked chained, the wizard
 * layout is used, and tapping the start button calls stop2 on the current session.
 */
package com.veldenia.smma.fragment;

import android.view.View;

import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.vvutils.R;

public class EnrollWizardFragment extends EnrollFragment {

    @Override
    protected RecognitionSession createSession(EnrollConfig request) {
        EnrollmentSession session = (EnrollmentSession) super.createSession(request);
        // The cast holds only while EnrollConfig.createSession returns an EnrollmentSession.
        session.setChained(true);
        return session;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_enroll_wizard;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The click listener is set on every start, and it reads the session field only when
        // tapped.
        View b = getView().findViewById(getStartButtonId());
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.stop2();
            }
        });
    }

    /**
     * Subclasses can override this to bind a different button in their own layout.
     */
    protected int getStartButtonId() {
        return R.id.start_btn;
    }

}
