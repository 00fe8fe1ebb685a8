/*
 * Connects AccountCreationSuccessDialogFragment's layout to its code: it looks up the enroll
 * button, stores it in the fragment's field and routes its clicks to onClickStartEnrollBtn.
 */
package com.drarafen.app.qr;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.R;

public class AccountCreationSuccessDialogFragment_ViewBinding implements Unbinder {
  public AccountCreationSuccessDialogFragment_ViewBinding(final AccountCreationSuccessDialogFragment target,
      View source) {
    View view;
    // findRequiredView throws if btn_start_enroll is absent from the inflated view. The
    // description string appears only in that exception's message.
    view = Utils.findRequiredView(source, R.id.btn_start_enroll, "field 'mStartEnrollBtn' and method 'onClickStartEnrollBtn'");
    target.mStartEnrollBtn = Utils.castView(view, R.id.btn_start_enroll, "field 'mStartEnrollBtn'", Button.class);
    // The debouncing listener drops clicks that arrive in quick succession, so one tap starts
    // enrollment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickStartEnrollBtn();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
