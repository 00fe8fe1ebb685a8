/*
 * Keeps the enrolled face template on the device and launches face authentication. saveTemplate
 * Base64-encodes the bytes without line wrapping, encrypts the text through ConfigCallbacks and
 * writes it to the app-private file face.bcecrt. loadTemplate reads that file back, decrypts it
 * and decodes it, and deleteTemplate removes it. reportCancellation maps the capture widget's
 * cancellation error type to a string resource and logs it.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.zaldedor.fphiwidgetcore.WidgetResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ZaldeDorManager {

  private Logger2 logger = Logger2.getInstance();

  public ZaldeDorManager(Context context) {
    BackendManager manager = new BackendManager(context);
    SdkPreferenceManager smThings = new SdkPreferenceManager(context, new ConfigCallbacks());
  }

  /**
   * Returns an empty string when the file is missing or unreadable. Lines are joined without their
   * terminators, so only text without meaningful line breaks survives the round trip.
   */
  private String readEncryptedTemplate(Context context) {
    String ret = "";
    try {
      InputStream inputStream = context.openFileInput("face.bcecrt");

      if (inputStream != null) {

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String receiveString = "";
        StringBuilder stringBuilder = new StringBuilder();

        while ((receiveString = bufferedReader.readLine()) != null) {
          stringBuilder.append(receiveString);
        }

        inputStream.close();
        ret = stringBuilder.toString();
      }
    } catch (FileNotFoundException e) {
      Log.e("BCSDKZaldeDorManager", "File not found: " + e.toString());
    } catch (IOException e) {
      Log.e("BCSDKZaldeDorManager", "Can not read file: " + e.toString());
    }

    return ret;
  }

  /**
   * Does nothing if no template was saved; the debug log appears only when the file existed and
   * was removed.
   */
  public void deleteTemplate(Context ctx) {
    File template = new File(ctx.getFilesDir(), "face.bcecrt");
    if (template.exists() && template.delete()) {
      Log.d("BCSDKZaldeDorManager", "Successfully deleted " + template.getName());
    }
  }

  /**
   * Logs a reason only for RESULT_CANCELED with a typed exception; other states log nothing, and
   * the reason is never returned. For example, a Timeout type logs the timeout message, and an
   * unlisted type falls back to the same message as None.
   */
  public void reportCancellation(Activity activity, int finalState, WidgetResult widgetResult) {
    String reason = "";
    if (finalState == Activity.RESULT_CANCELED
        && widgetResult.getException() != null
        && widgetResult.getException().getExceptionType() != null) {
      switch (widgetResult.getException().getExceptionType()) {
        case None:
          reason = activity.getResources().getString(R.string.sdk_message_cancelled_none);
          break;
        case ExtractionLicenseError:
          reason =
              activity.getResources().getString(R.string.sdk_message_cancelled_license_extraction);
          break;
        case UnexpectedCaptureError:
          reason = activity.getResources()
              .getString(R.string.sdk_message_cancelled_unexpected_capture);
          break;
        case ControlNotInitializedError:
          reason =
              activity.getResources().getString(R.string.sdk_message_cancelled_not_initialized);
          break;
        case HardwareError:
          reason = activity.getResources().getString(R.string.sdk_message_cancelled_hardware);
          break;
        case BadExtractorConfiguration:
          reason =
              activity.getResources().getString(R.string.sdk_message_cancelled_bad_extractor);
          break;
        case StoppedManually:
          reason = activity.getResources().getString(R.string.sdk_message_cancelled_stopped);
          break;
        case Timeout:
          reason = activity.getResources().getString(R.string.sdk_message_cancelled_timeout);
          break;
        case CameraPermissionDenied:
          reason =
              activity.getResources().getString(R.string.sdk_message_cancelled_camera_permission);
          break;
        case SettingsPermissionDenied:
          reason =
              activity.getResources().getString(R.string.sdk_message_cancelled_settings_permission);
          break;
        default:
          reason = activity.getResources().getString(R.string.sdk_message_cancelled_none);
          break;
      }
      logger.logDebug("BCSDKZaldeDorManager", reason);
    }
  }

  /**
   * The caller receives the outcome in its own onActivityResult under the given requestCode;
   * online_key is passed as false alongside the entity key.
   */
  public void startAuthentication(Activity activity, String entity_key, int requestCode) {
    Intent intent = new Intent(activity, BCSdkFaceAuthenticationActivity.class);
    intent.putExtra("entity_key", entity_key);
    intent.putExtra("online_key", false);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Overwrites any earlier template, because the file is opened in private mode without append.
   * The pairing with loadTemplate relies on encrypt and decrypt reversing each other.
   */
  public void saveTemplate(Context ctx, byte[] t) {
    ConfigCallbacks cfgCallObj = new ConfigCallbacks();
    String encryptedTemplate = cfgCallObj.encrypt(Base64.encodeToString(t, Base64.NO_WRAP));
    writeEncryptedTemplate(encryptedTemplate, ctx);
  }

  /**
   * Returns null when decrypt returns null. A missing file reaches decrypt as an empty string, so
   * the result then depends on how decrypt treats empty input.
   */
  public byte[] loadTemplate(Context ctx) {
    ConfigCallbacks cfgCallObj = new ConfigCallbacks();
    String encryptedTemplate = readEncryptedTemplate(ctx);
    String decrypted = cfgCallObj.decrypt(encryptedTemplate);
    byte[] t = decrypted == null ? null : Base64.decode(decrypted, Base64.NO_WRAP);
    return t;
  }

  private void writeEncryptedTemplate(String data, Context ctx) {
    // Null or empty data is skipped, leaving any previously written file in place.
    if (data == null || data.isEmpty()) {
      Log.d("BCSDKZaldeDorManager",
          "Cannot write the encrypted face template data in file: null or empty");
      return;
    }
    try {
      OutputStreamWriter outputStream = new OutputStreamWriter(
          ctx.openFileOutput("face.bcecrt", Context.MODE_PRIVATE));
      outputStream.write(data);
      outputStream.close();
    } catch (IOException e) {
      Log.d("BCSDKZaldeDorManager",
          "Cannot write the encrypted face template data in file: " + e.getStackTrace());
    }
  }
}
