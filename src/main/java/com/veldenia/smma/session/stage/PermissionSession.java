/*
 * Maps each provider's type to a runtime permission, checks them all, and completes with the
 * incoming reason when every one is granted or with Perms otherwise. When anything is missing the
 * request goes to PermissionRequester, which calls back into onRequestPermissionsResult; when all
 * are already granted that method is called directly, so both paths share one decision. The
 * request path needs the session's activity to be a FragmentActivity.
 */
package com.veldenia.smma.session.stage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.support.permission.PermissionRequester;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.util.ArrayList;
import java.util.List;

/** Session that requests Audio / Camera permissions. */
public class PermissionSession<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
    extends BaseSession<T, P, C> implements PermissionRequester.PermissionCallback {

  public PermissionSession(C session, List<RecognizerDataProvider> providers) {
    super(session, providers);
  }

  @Override
  public void enter() {
    String[] names = getPermissionNames();
    int[] grants = checkPermissionGrants(session.getActivity(), names);
    if (allGranted(grants)) onRequestPermissionsResult(0, names, grants);
    else PermissionRequester.requestPermissions((FragmentActivity) session.getActivity(), names, this);
  }

  protected String[] getPermissionNames() {
    // Sift Permissions
    List<String> names = new ArrayList<>();
    for (RecognizerDataProvider provider : providers) {
      names.add(getPermissionName(provider.getType()));
    }
    // Two providers of the same type put the same permission name in the array twice.
    return names.toArray(new String[names.size()]);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] names, int[] grants) {
    // A result that arrives after the stage was aborted finds the task finished and is ignored.
    if (task.isCancelled() || task.isCompleted() || task.isFaulted()) return;
    if (allGranted(grants)) {
      exit(exitReason);
    } else {
      exit(ExitReason.Perms);
    }
  }

  public void abort(ExitReason reason) {
    log.debug("Aborted {}", reason);
    exit(reason);
  }

  protected String getPermissionName(int type) {
    // 1 = audio, 2 = image
    switch (type) {
      case 1:
        return Manifest.permission.RECORD_AUDIO;
      case 2:
        return Manifest.permission.CAMERA;
      default:
        // An unknown type throws out of enter() before any permission is checked.
        throw new IllegalArgumentException("Unknown mode " + type);
    }
  }

  protected int[] checkPermissionGrants(Context context, String[] names) {
    int[] grants = new int[names.length];
    for (int i = 0; i < names.length; i++)
      grants[i] = ContextCompat.checkSelfPermission(context, names[i]);
    return grants;
  }

  protected boolean allGranted(int[] grants) {
    int count = 0;
    for (int grant : grants) {
      if (grant == PackageManager.PERMISSION_GRANTED) {
        count++;
      }
    }
    // An empty grants array counts as all granted, since 0 equals 0, so a stage with no providers
    // exits with the incoming reason.
    return count == grants.length;
  }
}
