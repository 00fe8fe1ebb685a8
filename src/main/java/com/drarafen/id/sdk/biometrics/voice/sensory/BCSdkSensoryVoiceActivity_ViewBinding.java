/*
 * Fills BCSdkSensoryVoiceActivity's package-visible view, color and string fields from the
 * inflated layout and resources; ButterKnife.bind in onCreate looks up this class by its
 * _ViewBinding name and runs its constructor. unbind is empty, so the references stay set for the
 * life of the activity.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.id.sdk.R;

public class BCSdkSensoryVoiceActivity_ViewBinding implements Unbinder {

    /**
     * Each findRequired call throws if its id is absent from the layout, and the quoted field name
     * is used in that error message. Views are looked up under the given root view.
     */
    public BCSdkSensoryVoiceActivity_ViewBinding(BCSdkSensoryVoiceActivity activity, View view) {
        activity.mEnrollDigitsView = Utils.findRequiredViewAsType(view, R.id.sensory_name, "field 'mEnrollDigitsView'", TextView.class);
        activity.mVolumeAnimationView = Utils.findRequiredViewAsType(view, R.id.sensory_volume_animation, "field 'mVolumeAnimationView'", RecordingVolumeAnimation.class);
        activity.mSuccessIcon = Utils.findRequiredViewAsType(view, R.id.sensory_voice_success_image, "field 'mSuccessIcon'", ImageView.class);
        activity.mResultScreen = Utils.findRequiredView(view, R.id.sensory_voice_success_overlay, "field 'mResultScreen'");
        activity.mResultSuccessIcon = Utils.findRequiredView(view, R.id.sensory_voice_success_icon, "field 'mResultSuccessIcon'");
        activity.mTopInstructions = Utils.findRequiredViewAsType(view, R.id.sensory_voice_top_instruction, "field 'mTopInstructions'", TextView.class);
        activity.mBottomInstructions = Utils.findRequiredViewAsType(view, R.id.sensory_voice_bottom_instruction, "field 'mBottomInstructions'", TextView.class);
        activity.mResultFailIcon = Utils.findRequiredView(view, R.id.sensory_voice_fail_icon, "field 'mResultFailIcon'");
        activity.mResultFailMessage = Utils.findRequiredViewAsType(view, R.id.sensory_voice_fail_message, "field 'mResultFailMessage'", TextView.class);
        activity.mAgainTextView = Utils.findRequiredViewAsType(view, R.id.sensory_voice_again, "field 'mAgainTextView'", TextView.class);
        activity.mEnrollProgressBar = Utils.findRequiredViewAsType(view, R.id.sensory_voice_progress_bar, "field 'mEnrollProgressBar'", ProgressBar.class);

        // Colors and strings are resolved from the view's context, so they follow that context's
        // theme and locale.
        Context context = view.getContext();
        Resources res = context.getResources();
        activity.mGreen = ContextCompat.getColor(context, R.color.green);
        activity.mBlack = ContextCompat.getColor(context, R.color.black);

        activity.mStringListeningVoice = res.getString(R.string.sensory_voice_listening_voice);
        activity.mStringSayName = res.getString(R.string.sensory_voice_say_name);
        activity.mStringSayNumber = res.getString(R.string.sensory_voice_say_number);
    }

    @Override
    public void unbind() {
    }
}
