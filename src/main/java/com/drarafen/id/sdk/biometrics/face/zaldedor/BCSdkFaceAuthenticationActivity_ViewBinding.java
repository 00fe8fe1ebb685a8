/*
 * Binds the authentication activity's result overlay and processing overlay from the given root
 * view onto its fields; findRequiredView throws if either view id is absent from that layout.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.id.sdk.R;

public class BCSdkFaceAuthenticationActivity_ViewBinding implements Unbinder {
  public BCSdkFaceAuthenticationActivity_ViewBinding(BCSdkFaceAuthenticationActivity target,
      View source) {
    target.mResultScreen =
        Utils.findRequiredView(source, R.id.success_fail_overlay, "field 'mResultScreen'");
    target.mProcessingScreen =
        Utils.findRequiredView(source, R.id.processing_overlay, "field 'mProcessingScreen'");
  }

  @Override public void unbind() {
  }
}
