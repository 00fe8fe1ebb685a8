/*
 * Builds and configures authenticators for face, voice or combined verification, using settings
 * held in the shared recognizer config, and starts sessions that feed them camera and audio data.
 * The base constructor loads the native library and fills in storage paths, the model list, the
 * modes whose models exist and the encryption engine. Only after that does this class set its own
 * defaults. createRecognizer makes an encrypted authenticator and passes it through
 * configureAuthenticator. createSession picks data providers per mode.
 */
package com.veldenia.smma.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.SmmaNativeLoader;
import com.veldenia.smma.crypto.EncryptedAuthenticator;
import com.veldenia.smma.session.AuthenticationSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.view.TransparentFrameView;
import com.veldenia.video.CameraPreview;

import app.common.view.WidgetExtras;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthConfig extends RecognizerConfig<MultiAuthenticator> {
  /**
   * The combination method for the authenticator
   */
  protected int combinationMethod = 0;

  /**
   * The security level for the authenticator
   */
  protected int securityLevel = 3;

  /**
   * Transparency of the face frame
   */
  protected TransparentFrameView.FrameTransparency faceTransparency = TransparentFrameView.FrameTransparency.CLEAR;

  /**
   * Target icon
   */
  protected Object targetIcon;

  /**
   * Optional icon to display when choosing an alternate recognition method
   */
  protected Object altAuthIcon;

  /**
   * Number of face liveness challenge targets
   */
  protected int numLivenessChallengeTargets = 3;

  /**
   * Whether to perform eyes-open detection
   */
  protected boolean eyesOpenDetection = false;

  /**
   * The security level for eyes-open detection
   */
  protected int eyesOpenSecurityLevel = 3;

  public AuthConfig(Context context) {
    super(context);
    // Seven seconds for the whole session. createSession later uses this value for the session
    // timer.
    timeoutMS = 7000;
    broadcastName = "com.veldenia.smma.auth";
  }

  /**
   * The passphrase is added as "phrase" before the config's own metadata map is applied. Face
   * settings are applied only when the modes include face: with modes 3 or 2, hasMode(2) is true;
   * with modes 1 it is false.
   */
  public MultiAuthenticator configureAuthenticator(MultiAuthenticator authenticator) {
    authenticator.setUseHardwareAcceleration(useHardwareAcceleration);
    authenticator.setUseFastLiveness(useFastLiveness);
    authenticator.load(getModelPaths(), enrollmentStore.getBytes());
    authenticator.setAuthStatePath(authStatePath.toString());
    authenticator.setLogPath(logDir.toString());
    authenticator.setSecurityLevel(securityLevel);
    authenticator.setCombinationMethod(combinationMethod);
    if (passphrase != null) {
      authenticator.addMetadata("phrase", passphrase);
    }
    applyMetadata(authenticator);

    // Face mode
    if (hasMode(2)) {
      authenticator.getFaceRecognizerState().setLivenessType(livenessType, livenessSecurityLevel);
      authenticator.getFaceRecognizerState().setUseEyesOpen(eyesOpenDetection);
      authenticator.getFaceRecognizerState().setEyesOpenSecurityLevel(eyesOpenSecurityLevel);
      // Challenge liveness
      if (livenessType == 4) {
        authenticator.getFaceRecognizerState().getFaceLivenessChallengeState().setNumberChallengeTargets(numLivenessChallengeTargets);
      }
    }

    return authenticator;
  }

  /**
   * Set whether to detect if eyes are open prior to verification
   * @param enabled enables the feature
   */
  public void setEyesOpenDetection(boolean enabled) {
    eyesOpenDetection = enabled;
  }

  /**
   * Set the eyes-open detection security level
   */
  public void setEyesOpenSecurityLevel(int securityLevel) {
    eyesOpenSecurityLevel = securityLevel;
  }

  /**
   * No range check is made. The level reaches authenticators configured after this call.
   */
  public void setSecurityLevel(int level) {
    securityLevel = level;
  }

  /**
   * The levels and the combination method are written as names from the native loader rather than
   * as raw ints. JSONObject.put with a null value drops the key, so unset icons are absent from
   * the output.
   */
  @Override
  public JSONObject toJson() throws JSONException {
    JSONObject params = super.toJson();
    params.put("securityLevel", SmmaNativeLoader.securityLevelToString(securityLevel));
    params.put("combinationMethod", SmmaNativeLoader.combinationMethodToString(combinationMethod));
    params.put("targetIcon", targetIcon);
    params.put("altAuthIcon", altAuthIcon);
    params.put("faceTransparency", faceTransparency.toString());
    params.put("numLivenessChallengeTargets", numLivenessChallengeTargets);
    params.put("eyesOpenDetection", eyesOpenDetection);
    params.put("eyesOpenSecurityLevel", SmmaNativeLoader.securityLevelToString(eyesOpenSecurityLevel));
    return params;
  }

  /**
   * Get the combination method.
   * @return combination method
   */
  public int getCombinationMethod() {
    return combinationMethod;
  }

  /**
   * Return the face transparency level
   * @return the transparency level set previously or CLEAR
   */
  public TransparentFrameView.FrameTransparency getFaceTransparency() {
    return faceTransparency;
  }

  /**
   * Return the target icon value
   * @return the icon assigned previously or null
   */
  public Object getTargetIcon() {
    return targetIcon;
  }

  public MultiAuthenticator newAuthenticator() {
    return new EncryptedAuthenticator(engine);
  }

  /**
   * Appends this class's fields after the base fields. The Parcel constructor reads them back in
   * exactly this order, so any new field must be added at the same position in both. The
   * transparency is stored by its ordinal and the boolean as 1 or 0.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(securityLevel);
    dest.writeInt(combinationMethod);
    dest.writeValue(targetIcon);
    dest.writeValue(altAuthIcon);
    dest.writeInt(faceTransparency.ordinal());
    dest.writeInt(numLivenessChallengeTargets);
    dest.writeInt(eyesOpenDetection ? 1 : 0);
    dest.writeInt(eyesOpenSecurityLevel);
  }

  @Override
  public MultiAuthenticator createRecognizer() {
    MultiAuthenticator authenticator = newAuthenticator();
    configureAuthenticator(authenticator);
    return authenticator;
  }

  /**
   * The stored ordinal indexes values(), so reordering the enum constants changes what an
   * already-parceled value restores to.
   */
  protected AuthConfig(Parcel source) {
    super(source);
    securityLevel = source.readInt();
    combinationMethod = source.readInt();
    targetIcon = source.readValue(AuthConfig.class.getClassLoader());
    altAuthIcon = source.readValue(AuthConfig.class.getClassLoader());
    faceTransparency = TransparentFrameView.FrameTransparency.values()[source.readInt()];
    numLivenessChallengeTargets = source.readInt();
    eyesOpenDetection = source.readInt() == 1;
    eyesOpenSecurityLevel = source.readInt();
  }


  public static final Parcelable.Creator<AuthConfig> CREATOR = new Parcelable.Creator<AuthConfig>() {
    @Override
    public AuthConfig createFromParcel(Parcel source) {
      return new AuthConfig(source);
    }

    @Override
    public AuthConfig[] newArray(int size) {
      return new AuthConfig[size];
    }
  };

  /**
   * With modes 3, the list holds the camera provider first and then the audio provider. The main
   * executor runs UI work and createExecutor runs engine work.
   */
  public AuthenticationSession createSession(CameraPreview previewView) {
    List<RecognizerDataProvider> providers = new ArrayList<RecognizerDataProvider>();
    // Face mode
    if (hasMode(2)) {
      providers.add(createImageDataProvider(previewView.getContext(), previewView));
    }
    // Voice mode
    if (hasMode(1)) {
      providers.add(createDefaultDataProvider());
    }
    return new AuthenticationSession(WidgetExtras.createRenderer(previewView), this, providers, createSilenceDetector(timeoutMS), createMainExecutor(), createExecutor());
  }


  /**
   * Integers are treated as drawable resource ids. Anything that is neither an Integer nor a
   * String, null included, falls back to a placeholder.
   */
  public Drawable loadIcon(Context context, Object icon) {
    if (icon instanceof Integer) {
      return ContextCompat.getDrawable(context, (Integer)icon);
    } else if (icon instanceof String) {
      return WidgetExtras.loadDrawable(context, (String)icon);
    } else {
      return WidgetExtras.toDrawable(WidgetExtras.createPlaceholder(context));
    }
  }
}
