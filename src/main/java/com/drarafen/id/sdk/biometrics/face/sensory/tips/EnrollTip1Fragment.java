/*
 * Shows the first face enrollment tip as a full-screen white dialog and hands navigation back to
 * its host through EnrollTip1Listener. The next button and a right-to-left swipe call onNext, and
 * the skip button calls onSkip. The close button and the device back key open a confirmation that
 * cancels the whole activity. The listener must be set, normally through newInstance, before the
 * user interacts, because every handler calls it directly. Title and subtitle come from the
 * configured enrollment strings and replace the layout text only when they are non-empty.
 */
package com.drarafen.id.sdk.biometrics.face.sensory.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.config.BCIDBiometricLanguage;
import com.drarafen.id.sdk.config.BCIDBiometricMessage;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.config.BCIDBiometricProcess;
import com.drarafen.id.sdk.config.BCSdkConfigureStringManager;
import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;

import java.util.Objects;

public class EnrollTip1Fragment extends FullScreenDialogFragment
{
	private EnrollTip1Listener listener;

	/**
	 * These hold the horizontal positions of the last touch down and up, kept between events so
	 * the swipe distance can be measured on release.
	 */
	private float touchStartX;
	private float touchEndX;

	/**
	 * Attaches a swipe listener to the face scanner tips fragment. If the user swipes right
	 * to left, then the user is re directed to the next screen.
	 *
	 * @param view the root view-group of the fragment
	 */
	private void attachSwipeListener(View view)
	{
		view.setOnTouchListener(
				(v, event)->
				{
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						touchStartX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						touchEndX = event.getX();
						// A swipe needs more than 150 pixels of leftward travel. Down at 600 and
						// up at 400 gives 200 and calls onNext, while up at 480 gives 120 and does
						// nothing. Rightward swipes give a negative value and are ignored.
						if (touchStartX - touchEndX > 150)
						{
							listener.onNext();
						}
						break;
					default:
						//Do Nothing
					}
					// Consuming ACTION_DOWN is what makes Android deliver the matching ACTION_UP
					// to this listener.
					return true;
				}
		);
	}

	private void showCancelDialog()
	{
		// This guards getString and getActivity below, which need the fragment to be attached.
		if (!isAdded())
		{
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(getString(R.string.sdk_cancel_enrollment));
		dialog.setMessage(getString(R.string.sdk_cancel_enrollment_reset_progress));
		dialog.setButton(
				DialogInterface.BUTTON_NEUTRAL, getString(R.string.sdk_alert_dialog_okay), (d1, w)->
				{
					// Confirming ends the host activity with RESULT_CANCELED rather than just
					// closing this tip.
					Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
		);
		dialog.setButton(
				DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.sdk_alert_dialog_cancel),
				(d1, w)->dialog.dismiss()
		);
		dialog.show();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), getTheme())
		{
			// A back press opens the cancel confirmation instead of the default dismiss of the
			// dialog.
			@Override
			public void onBackPressed()
			{
				showCancelDialog();
			}
		};
		final RelativeLayout parentLayout = new RelativeLayout(getActivity());
		parentLayout.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				)
		);
		if (dialog.getWindow() != null)
		{
			// The no-title feature has to be requested before setContentView, because Android
			// rejects it once content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(parentLayout);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.dialog_fragment_face_enroll_tip1, container);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null)
		{
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			// This runs once the dialog exists and forces its window to fill the screen in both
			// directions on every start.
			Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Strings are looked up for the enrollment process, the face modality and English, keyed
		// by the name of the message enum.
		BCSdkConfigureStringManager bcSdkConfigureStringManager = new BCSdkConfigureStringManager(getContext()).setProcess(BCIDBiometricProcess.BCIDBiometricProcessEnrollment)
																												.setModality(BCIDBiometricModality.BCIDBiometricModalityFace)
																												.setLanguage(BCIDBiometricLanguage.BCIDBiometricLanguageEnglish);
		String title = bcSdkConfigureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip1ScreenTitle.name());
		String subTitle = bcSdkConfigureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip1ScreenSubTitle.name());

		TextView titleText = view.findViewById(R.id.face_tip1_title);
		TextView subTitleText = view.findViewById(R.id.face_tips1_subtitle);

		// A null or empty config value keeps the text from the inflated layout.
		if (titleText != null && title != null && !title.isEmpty())
		{
			titleText.setText(title);
		}
		// Display message only if text is available in config string else display default string
		if (subTitleText != null && subTitle != null && !subTitle.isEmpty())
		{
			subTitleText.setText(subTitle);
		}

		view.findViewById(R.id.face_button_tip1_next).setOnClickListener(v->listener.onNext());
		view.findViewById(R.id.face_enroll_tips_close).setOnClickListener(v->showCancelDialog());
		view.findViewById(R.id.face_button_tip1_skip).setOnClickListener(v->listener.onSkip());
		attachSwipeListener(view);
	}

	public void setListener(EnrollTip1Listener listener)
	{
		this.listener = listener;
	}

	public static EnrollTip1Fragment newInstance(EnrollTip1Listener loginListener, String title)
	{
		EnrollTip1Fragment fragment = new EnrollTip1Fragment();
		Bundle args = new Bundle();
		// The listener is set on the instance and not put in the arguments, so only this object
		// carries it.
		fragment.setListener(loginListener);
		args.putString("title", title);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The host implements this to move between tip screens: onNext for the next button or a swipe,
	 * and onSkip for the skip button.
	 */
	public interface EnrollTip1Listener
	{
		void onNext();
		void onSkip();
	}
}
