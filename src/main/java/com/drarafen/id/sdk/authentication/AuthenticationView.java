/*
 * Callbacks a presenter uses to update the authentication screen; AuthenticationActivity
 * implements them and shows a success dialog when showError receives BCSDKError.NO_ERROR.
 */
package com.drarafen.id.sdk.authentication;

import android.text.SpannableString;

import com.drarafen.id.sdk.utils.BCSDKError;

import java.util.List;

public interface AuthenticationView {

  void showMessage(SpannableString spannableString);

  void showVerifyCount(int totalCount, int successCount);

  void showError(BCSDKError errMessageType);

  void showResolveError();

  void cancelNotification();

  void showModalities(List<ModalityListAdapter.BioMetricName> mModality);

  void setModalityChecked(ModalityListAdapter.BioMetricName name, boolean checked);

  void showContent();
}
