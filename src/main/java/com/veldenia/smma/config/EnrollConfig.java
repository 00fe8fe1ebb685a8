/*
 * Builds enrollers that produce face or voice enrollment data, and saves that data, using the
 * shared recognizer config for models, storage and encryption. During construction the base class
 * calls the overridden initialize, which adds a file-backed store for enrollment media.
 * createRecognizer creates an encrypted enroller and runs configureEnroller. A session then
 * collects camera or audio data, and saveEnrollment writes the enroller's enrollment and media to
 * the stores.
 */
package com.veldenia.smma.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.crypto.EncryptedEnroller;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.timer.SessionTimer;
import com.veldenia.smma.storage.FileMediaStore;
import com.veldenia.smma.storage.MediaStore2;
import com.veldenia.video.CameraPreview;

import app.common.view.WidgetExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnrollConfig extends RecognizerConfig<MultiEnroller> {

  /**
   * User ID to associate with the enrollment
   */
  protected String userId;

  /**
   * Whether to use face enrollment filtering
   */
  protected boolean useFaceEnrollFiltering = false;

  /**
   * The audio quality level for the enroller
   */
  protected int audioQualityLevel = 3;

  /**
   * Optional store for the data used to produce the enrollment, e.g. the image or audio sample
   */
  protected MediaStore2 mediaStore;

  public EnrollConfig(Context context) {
    super(context);
    // The whole session may run 30 seconds. createSession also sets a separate 10-second silence
    // limit in voice mode.
    timeoutMS = 30000;
    silenceTimeoutMS = 10000;
    broadcastName = "com.veldenia.smma.enroll";
  }

  /**
   * The base constructor calls this before this class's field initializers run. mediaStore keeps
   * its value only because it has no initializer; giving it one would overwrite the store created
   * here.
   */
  @Override
  protected void initialize(Context context, File path) {
    super.initialize(context, path);
    mediaStore = new FileMediaStore(new File(path, "enroll_media"));
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public JSONObject toJson() throws JSONException {
    JSONObject params = super.toJson();
    params.put("userId", userId);
    params.put("useFaceEnrollFiltering", useFaceEnrollFiltering);
    params.put("audioQualityLevel", audioQualityLevel);
    // mediaStore may be null here, as in configureEnroller and saveEnrollment.
    params.put("mediaStore", mediaStore != null ? mediaStore.toString() : null);
    return params;
  }

  /**
   * Return the media store associated with the enroller.
   *
   * @return the media store, or potentially null
   */
  public MediaStore2 getMediaStore() {
    return mediaStore;
  }

  public MultiEnroller newEnroller() {
    return new EncryptedEnroller(engine);
  }

  /**
   * EnrollConfig(Parcel) must read these in the same order. writeParcelable accepts a null
   * mediaStore, and readParcelable then returns null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(userId);
    dest.writeInt(useFaceEnrollFiltering ? 1 : 0);
    dest.writeInt(audioQualityLevel);
    dest.writeParcelable(mediaStore, flags);
  }

  @Override
  public MultiEnroller createRecognizer() {
    MultiEnroller enroller = newEnroller();
    configureEnroller(enroller);
    return enroller;
  }

  /**
   * Unlike the authenticator path, no security level, combination method or eyes-open setting is
   * applied here. The current user is set only for a non-null userId. Face filtering and liveness
   * apply only when face is among the modes, and the audio quality check only when voice is.
   */
  public MultiEnroller configureEnroller(MultiEnroller enroller) {
    enroller.setUseHardwareAcceleration(useHardwareAcceleration);
    enroller.setUseFastLiveness(useFastLiveness);
    enroller.load(getModelPaths(), enrollmentStore.getBytes());

    // Load previously stored enrollment media, if any
    if (mediaStore != null) {
      enroller.loadMedia(mediaStore.getBytes());
    }

    enroller.setAuthStatePath(authStatePath.toString());
    enroller.setLogPath(logDir.toString());
    if (passphrase != null) {
      enroller.addMetadata("phrase", passphrase);
    }
    applyMetadata(enroller);

    // Face mode
    if (hasMode(2)) {
      enroller.getFaceRecognizerState().setFaceEnrollFiltering(useFaceEnrollFiltering);
    }
    if (userId != null) {
      enroller.setCurrUser(userId);
    }
    if (hasMode(2)) {
      enroller.getFaceRecognizerState().setLivenessType(livenessType, livenessSecurityLevel);
    }
    // Voice mode
    if (hasMode(1)) {
      enroller.getVoiceRecognizerState().setQualityCheckLevel(audioQualityLevel);
    }
    return enroller;
  }

  protected EnrollConfig(Parcel source) {
    super(source);
    ClassLoader loader = EnrollConfig.class.getClassLoader();
    userId = source.readString();
    useFaceEnrollFiltering = source.readInt() == 1;
    audioQualityLevel = source.readInt();
    mediaStore = source.readParcelable(loader);
  }

  public static final Parcelable.Creator<EnrollConfig> CREATOR = new Parcelable.Creator<EnrollConfig>() {
    @Override
    public EnrollConfig createFromParcel(Parcel source) {
      return new EnrollConfig(source);
    }

    @Override
    public EnrollConfig[] newArray(int size) {
      return new EnrollConfig[size];
    }
  };

  public EnrollmentSession createSession(CameraPreview previewView) {
    List<RecognizerDataProvider> providers = new ArrayList<RecognizerDataProvider>();
    // Face mode
    if (hasMode(2)) {
      providers.add(createImageDataProvider(previewView.getContext(), previewView));
    }
    // Voice mode
    if (hasMode(1)) {
      providers.add(createDefaultDataProvider());
    }
    // Only voice mode gets a speech timer. With modes 2, EnrollmentSession receives null here
    // alongside the timeoutMS timer.
    SessionTimer speechTimer = hasMode(1) ? createSilenceDetector(silenceTimeoutMS) : null;
    return new EnrollmentSession(WidgetExtras.createRenderer(previewView), this, providers, createSilenceDetector(timeoutMS), speechTimer, createMainExecutor(), createExecutor());
  }

  /**
   * The key is created before anything is stored. A failure is rethrown unchecked, so nothing is
   * written. Media is saved only when a media store exists.
   */
  public void saveEnrollment(Context context, MultiEnroller enroller) {
    try {
      if(engine != null && !engine.hasKey()) {
        engine.createKey(context);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    enrollmentStore.setBytes(enroller.getEnrollment());
    if (mediaStore != null) {
      mediaStore.setBytes(enroller.getMedia());
    }
  }
}
