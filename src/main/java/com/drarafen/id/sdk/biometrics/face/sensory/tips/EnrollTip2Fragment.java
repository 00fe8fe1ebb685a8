/*
 * Shows the second face enrollment tip as a full-screen white dialog and reports navigation to its
 * host through EnrollTip2Listener. The start button calls onStartEnrollment, and both the back
 * control and a left-to-right swipe call onBack. The close button and the device back key open a
 * confirmation that cancels the whole activity. Click handlers are wired in onCreateView, and the
 * config-driven title, subtitle and swipe handling in onViewCreated. For this reason the listener
 * must be set, normally through newInstance, before the view is shown.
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

public class EnrollTip2Fragment extends FullScreenDialogFragment
{

	private EnrollTip2Listener listener;

	/**
	 * These are the touch-down and touch-up x positions, kept across events so the distance is
	 * measured when the finger lifts.
	 */
	private float touchStartX;
	private float touchEndX;

	/**
	 * Attaches a swipe listener to the face scanner tips fragment. If the user swipes left to
	 * right, then the user is redirected to the previous screen.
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
						// This mirrors the first tip: the finger must travel more than 150 pixels
						// to the right. Down at 100 and up at 300 gives 200 and calls onBack,
						// while a leftward swipe gives a negative value and is ignored.
						if (touchEndX - touchStartX > 150)
						{
							listener.onBack();
						}
						break;
					default:
						//DoNothing
					}
					// Returning true keeps ACTION_DOWN consumed, since otherwise the view would
					// not receive the ACTION_UP that decides the swipe.
					return true;
				}
		);
	}

	private void showCancelDialog()
	{
		// Without an attached fragment, getString and getActivity below could not be used, so the
		// dialog is skipped.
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
					// Confirming finishes the host activity with RESULT_CANCELED, abandoning
					// enrollment rather than only this screen.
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
			// The device back key is routed to the cancel confirmation instead of closing the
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
			// This must come before setContentView, since Android refuses window features
			// requested after content is set.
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
		final View view = inflater.inflate(R.layout.dialog_fragment_face_enroll_tip2, container);
		// Start hands control to the host to begin capture, and this fragment does not dismiss
		// itself here.
		view.findViewById(R.id.face_tip2_button_start).setOnClickListener(v->listener.onStartEnrollment());
		view.findViewById(R.id.face_tip2_back).setOnClickListener(v->listener.onBack());
		view.findViewById(R.id.face_enroll_tips_close).setOnClickListener(v->showCancelDialog());
		return view;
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
			Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The text is fetched from the configured strings for face enrollment in English, using
		// the message enum name as the key.
		BCSdkConfigureStringManager bcSdkConfigureStringManager = new BCSdkConfigureStringManager(getContext()).setProcess(BCIDBiometricProcess.BCIDBiometricProcessEnrollment)
																												.setModality(BCIDBiometricModality.BCIDBiometricModalityFace)
																												.setLanguage(BCIDBiometricLanguage.BCIDBiometricLanguageEnglish);
		String title = bcSdkConfigureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip2ScreenTitle.name());
		String subTitle = bcSdkConfigureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip2ScreenSubTitle.name());

		TextView titleText = view.findViewById(R.id.face_tip2_title);
		TextView subTitleText = view.findViewById(R.id.face_tip2_subtitle);

		// The layout's default text stays in place when the config value is null or empty.
		if (titleText != null && title != null && !title.isEmpty())
		{
			titleText.setText(title);
		}
		// Display message only if text is available in config string else display default string
		if (subTitleText != null && subTitle != null && !subTitle.isEmpty())
		{
			subTitleText.setText(subTitle);
		}
		attachSwipeListener(view);
	}

	public void setListener(EnrollTip2Listener listener)
	{
		this.listener = listener;
	}

	public static EnrollTip2Fragment newInstance(EnrollTip2Listener loginListener, String title)
	{
		EnrollTip2Fragment fragment = new EnrollTip2Fragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		// The listener lives only on this instance, because the arguments bundle carries just the
		// title.
		fragment.setListener(loginListener);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The host implements this: onBack returns to the first tip, and onStartEnrollment moves on to
	 * enrollment itself.
	 */
	public interface EnrollTip2Listener
	{
		void onBack();

		void onStartEnrollment();
	}
}
