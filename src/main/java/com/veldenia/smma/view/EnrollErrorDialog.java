/*
 * Builds a non-cancelable alert dialog that explains why a recognition session ended, from the
 * exit reason and the modes the config reports. The constructor does all the work: it inflates a
 * custom title, then sets icon, title and body for a silence timeout, a general timeout with two
 * suggestion lines, low disk space, missing permissions, or any other reason. No buttons are set
 * here.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.vvutils.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class EnrollErrorDialog extends AlertDialog.Builder {
    protected ExitReason exitReason;
    /**
     * Holds the recognizer config, despite the field name.
     */
    protected RecognizerConfig session;

    public EnrollErrorDialog(Context context, RecognizerConfig session, ExitReason exitReason) {
        // Theme 0 lets the builder resolve its default alert dialog theme from the context.
        this(context, 0, session, exitReason);
    }

    public EnrollErrorDialog(Context context, int themeResId, RecognizerConfig session, ExitReason exitReason) {
        super(context, themeResId);

        this.session = session;
        this.exitReason = exitReason;
        // The builder's context carries the dialog theme, so views inflated from it match the
        // dialog's styling.
        Context innerContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(innerContext);
        View errorTitle = inflater.inflate(R.layout.view_enroll_error_title, null);
        ImageView titleIcon = errorTitle.findViewById(R.id.title_icon);
        TextView titleText = errorTitle.findViewById(R.id.title_text);
        // Installs the custom title view, then makes the dialog non-cancelable.
        setCustomTitle(errorTitle);
        setCancelable(false);

        // Reasons not matched by any branch fall through to the generic message in the final else.
        if (exitReason == ExitReason.SilenceTimedOut) {
            titleIcon.setImageResource(R.drawable.error_voice_ic);
            titleText.setText(R.string.error_voice_title);
            // Only the message wording depends on mode 2; icon and title are the same either way.
            if (session.hasMode(2)) {
                setMessage(R.string.silence_timeout_facevoice);
            } else {
                setMessage(R.string.silence_timeout_voice);
            }
        } else if (exitReason == ExitReason.TimedOut) {
            View errorView = inflater.inflate(R.layout.view_enroll_error, null);
            TextView suggestion1 = errorView.findViewById(android.R.id.text1);
            TextView suggestion2 = errorView.findViewById(android.R.id.text2);
            // Tested in the order 3, 2, 1 and the first match wins; if none matches, the icon and
            // both suggestion lines keep whatever the layouts define.
            if (session.hasMode(3)) {
                titleIcon.setImageResource(R.drawable.error_facevoice_ic);
                suggestion1.setText(R.string.suggestion_move_facevoice);
                suggestion2.setText(R.string.suggestion_make_sure_face_vis);
            } else if (session.hasMode(2)) {
                titleIcon.setImageResource(R.drawable.error_ic);
                suggestion1.setText(R.string.suggestion_move_face);
                suggestion2.setText(R.string.suggestion_make_sure_face_vis);
            } else if (session.hasMode(1)) {
                titleIcon.setImageResource(R.drawable.error_voice_ic);
                suggestion1.setText(R.string.suggestion_move_voice);
                suggestion2.setText(R.string.suggestion_clearly_say_voice);
            }
            titleText.setText(R.string.enrollment_couldnt_be_completed);
            // The suggestion view becomes the dialog body in place of a plain message.
            setView(errorView);
        } else if (exitReason == ExitReason.DiskSpace) {
            titleText.setText(R.string.bad_error_title);
            setMessage(R.string.disk_space_error);
        } else if (exitReason == ExitReason.Perms) {
            titleText.setText(R.string.bad_error_title);
            // Camera comes before microphone; with neither mode the list is empty and the join
            // below yields an empty string.
            ArrayList<String> permList = new ArrayList<>();
            if (session.hasMode(2)) {
                permList.add(innerContext.getString(R.string.perms_camera));
            }
            if (session.hasMode(1)) {
                permList.add(innerContext.getString(R.string.perms_mic));
            }
            String appName;
            try {
                PackageManager pm = innerContext.getPackageManager();
                // Looks up this app's visible label through the package manager.
                appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(innerContext.getPackageName(), PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package falls back to a generic wording for the app.
                appName = innerContext.getString(R.string.this_app);
            }
            // The format takes the app name, then the joined permissions; with both modes the
            // second argument is the camera and microphone strings separated by ", ".
            setMessage(String.format(innerContext.getString(R.string.perms_error), appName, StringUtils.join(permList, ", ")));
        } else {
            titleText.setText(R.string.bad_error_title);
            // The one argument is the enroll label when the config is an EnrollConfig and the auth
            // label for any other config.
            setMessage(String.format(innerContext.getString(R.string.misc_error),
                    innerContext.getString((session instanceof EnrollConfig) ? R.string.enroll_label : R.string.auth_label)));
        }
    }
}
