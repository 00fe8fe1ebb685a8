package com.veldenia.smma.config;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.Encryptor;
import app.crypto.EncryptorFactory;
import app.assets.util.AssetUtils;

import com.veldenia.smma.AudioDescriptor;
import com.veldenia.smma.ImageDescriptor;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.SmmaNativeLoader;
import com.veldenia.smma.session.dataprovider.AudioProvider;
import com.veldenia.smma.session.dataprovider.CameraProvider;
import com.veldenia.smma.session.executor.HandlerExecutor;
import com.veldenia.smma.session.executor.ManagedExecutor;
import com.veldenia.smma.session.executor.ThreadExecutor;
import com.veldenia.smma.session.timer.ElapsedTimer;
import com.veldenia.smma.session.timer.SessionTimer;
import com.veldenia.smma.storage.FileMediaStore;
import com.veldenia.smma.storage.MediaStore2;
import com.veldenia.video.CameraPreview;
import com.drarafen.id.sdk.biometrics.voice.sensory.sensory.AudioRecordHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecognizerConfig<T extends MultiRecognizer> implements Parcelable {
  /**
   * The modes that this config supports (face = 2, voice = 1, both = 3)
   */
  protected int modes = 3;

  /**
   * A list of model files to load
   */
  protected String[] modelAssets;

  /**
   * The Store containing the encrypted enrollment data
   */
  protected MediaStore2 enrollmentStore;

  /**
   * The Encryptor used to encrypt and decrypt enrollment data
   */
  protected Encryptor engine;

  /**
   * Directory to store the engine's authentication state
   */
  protected File authStatePath;

  /**
   * Directory to store the engine's logs.
   */
  protected File logDir = new File("");

  /**
   * Whether to use hardware acceleration or not
   */
  protected boolean useHardwareAcceleration = false;

  /**
   * Timeout for the enrollment or authentication session, in milliseconds
   */
  protected int timeoutMS;

  /**
   * Silence timeout period, in milliseconds
   */
  protected int silenceTimeoutMS;

  /**
   * Liveness type options, e.g. disabled, eye blinking, etc
   */
  protected int livenessType = 0;

  /**
   * The security level for liveness detection
   */
  protected int livenessSecurityLevel = 3;

  /**
   * Use fast liveness mode
   */
  protected boolean useFastLiveness = false;

  /**
   * A passphrase which must be spoken during the session
   */
  protected String passphrase;

  /**
   * Optional metadata key-value pairs used to add optional behavior to the engine
   */
  protected Map<String, String> metadata;

  /**
   * Name to use for the intents and such.
   */
  protected String broadcastName;

  protected RecognizerConfig() {
  }

  static public File getStorageDir(Context context) {
    return context.getDir("trulysecure", Context.MODE_PRIVATE);
  }

  public static File getNativeLibFile(Context context) {
    return new File(context.getDir("libs", Context.MODE_PRIVATE), "libsmma.so");
  }

  protected void initialize(Context context, File path) {
    passphrase = null;

    // Both the auth and enroll configs read this same store, so an enrollment saved by one is what
    // the other loads.
    enrollmentStore = new FileMediaStore(new File(path, "enrollments"));

    authStatePath = new File(path, "auth_state");

    try {
      // If listing fails, modelAssets stays null and getModelPath below will throw a
      // NullPointerException while iterating.
      modelAssets = AssetUtils.listAssets(context, "smma/model");
    } catch (IOException e) {
      // Model assets stay unset when they cannot be listed
    }

    // Modes are rebuilt from the assets present, overriding the field default of 3; with no face
    // or voice model the result is 0.
    modes = 0;
    // Enable face (2) and voice (1) modes for which a model is present
    for (int mode : new int[]{2, 1}) {
      if (getModelPath(mode) != null) {
        modes |= mode;
      }
    }

    // The encryptor is keyed to the storage dir rather than to path, so it does not follow a
    // different initialize path.
    engine = EncryptorFactory.create("enrollments", getStorageDir(context));
  }

  public RecognizerConfig(Context context) {
    // The native library must be loaded before initialize, since later setup may call into it.
    loadNativeLibrary(context);
    initialize(context, getStorageDir(context));
  }

  public void loadNativeLibrary(Context context) {
    // The loader keeps a process-wide flag, so repeated configs and restored bundles load only
    // once.
    if (!SmmaNativeLoader.initialized) {
      try {
        SmmaNativeLoader.load(context);
      } catch (UnsatisfiedLinkError exc) {
        // Try loading from override location.
        File libPath = getNativeLibFile(context);
        // The original link error is rethrown when there is no override file, keeping the real
        // cause visible.
        if (!libPath.exists()) {
          throw exc;
        }
        SmmaNativeLoader.loadFromPath(context, libPath.toString());
      }
    }
  }

  /**
   * Mode 2 matches files starting with "face-", 1 with "voice-", and anything else with
   * "combiner". The first match in asset order wins; null means no model for that mode.
   */
  protected String getModelPath(int mode) {
    String modelName = null;
    if (mode == 2) {
      modelName = "face-";
    } else if (mode == 1) {
      modelName = "voice-";
    } else {
      modelName = "combiner";
    }
    for (String path : modelAssets) {
      if (new File(path).getName().startsWith(modelName)) {
        return path;
      }
    }
    return null;
  }

  public abstract T createRecognizer();

  public void setTimeoutMS(int timeout) {
    timeoutMS = timeout;
  }

  public Encryptor getEngine() {
    return engine;
  }

  public MediaStore2 getEnrollmentStore() {
    return enrollmentStore;
  }

  public String getInitFileName() {
    return getBroadcastName() + ".init";
  }

  /**
   * Get the liveness type.
   * @return LivenessType
   */
  public int getLivenessType() {
    return livenessType;
  }

  /**
   * Return an array of models file paths, in the order they were configured.
   *
   * @return array of file paths
   */
  public String [] getModelAssets() {
    return modelAssets;
  }

  /**
   * Gather model array for the single or combination of modes requested
   *
   * @return array of model paths
   */
  protected String[] getModelPaths() {
    // With both modes the order is combiner, voice, then face, for example
    // {"smma/model/combiner…", "smma/model/voice-…", "smma/model/face-…"}. Entries may be null if
    // a model is absent.
    if (modes == 3) {
      // The combiner needs all three
      return new String[]{getModelPath(3), getModelPath(1), getModelPath(2)};
    } else {
      String path = getModelPath(modes);
      // A single mode with no model yields an empty array, not null.
      return path == null ? new String[]{} : new String[]{path};
    }
  }

  /**
   * Get the operating modes (e.g. face, voice, or multi)
   */
  public int getModes() {
    return modes;
  }

  public String getPassphrase() {
    return passphrase;
  }

  /**
   * Get the version number of the library.
   * @return version number
   */
  public long getLibraryVersion() {
    return SmmaNativeLoader.getExpiration();
  }

  /**
   * Get the build string of the library.
   * @return build string
   */
  public String getLibraryBuild() {
    return SmmaNativeLoader.getVersion();
  }

  /**
   * Create a data provider configured for the current session.
   *
   * @return a data provider
   */
  protected AudioProvider createDefaultDataProvider() {
    return new AudioProvider();
  }

  /**
   * Create a Executor to run UI work on, usually the UI thread. Can be overridden to customize the threads the UI work runs on.
   * @return the executor to run UI work on
   */
  protected Executor createMainExecutor() {
    return new HandlerExecutor(new Handler(Looper.getMainLooper()));
  }

  /**
   * Create a Executor to run engine work on. Can be overridden to customize the threads the engine work runs on.
   * @return The executor to run Engine work on
   */
  protected Executor createExecutor() {
    // Engine work goes to a shared executor from the bolts library; override to change the
    // threads.
    return bolts.Task.BACKGROUND_EXECUTOR;
  }

  /**
   * Create a ManagedExecutor which runs queued tasks serially, in a new thread.
   *
   * @param name tag to apply to the new thread
   * @return a serial queue
   */
  protected ManagedExecutor createTaskQueue(String name) {
    return new ThreadExecutor(name);
  }

  /**
   * Create a timer that records how long The system has been idle.
   *
   * @param timeout idle timeout, in milliseconds
   * @return a timer
   */
  protected SessionTimer createSilenceDetector(int timeout) {
    return new ElapsedTimer(timeout);
  }

  /**
   * Create a data provider configured for the current session.
   *
   * @param context
   * @param previewView view that displays the image
   * @return a data provider
   */
  protected CameraProvider createImageDataProvider(Context context, CameraPreview previewView) {
    return new CameraProvider(context, previewView, createMainExecutor(), createTaskQueue("ImageDataProvider"));
  }

  public JSONObject toJson() throws JSONException {
    JSONObject params = new JSONObject();

    params.put("modelAssets", toJsonArray(modelAssets));
    // enrollmentStore and authStatePath must be set before calling this, or it throws a
    // NullPointerException.
    params.put("enrollmentStore", enrollmentStore.toString());
    params.put("authStatePath", authStatePath.toString());
    params.put("logDir", logDir.toString());
    params.put("modes", SmmaNativeLoader.modeToString(modes));
    params.put("timeoutMS", timeoutMS);
    params.put("silenceTimeoutMS", silenceTimeoutMS);
    params.put("useHardwareAcceleration", useHardwareAcceleration);
    params.put("livenessType", SmmaNativeLoader.livenessTypeToString(livenessType));
    params.put("livenessSecurityLevel", SmmaNativeLoader.securityLevelToString(livenessSecurityLevel));
    params.put("useFastLiveness", useFastLiveness);
    params.put("passphrase", passphrase);
    params.put("broadcastName", broadcastName);

    // The metadata key is present only when a map was set.
    if (metadata != null) {
      JSONObject metadataJson = new JSONObject();
      for (Map.Entry<String, String> entry : metadata.entrySet()) {
        metadataJson.put(entry.getKey(), entry.getValue());
      }
      params.put("metadata", metadataJson);
    }

    return params;
  }

  @Override
  public String toString() {
    try {
      return toJson().toString();
    } catch (JSONException exc) {
      return exc.toString();
    }
  }

  public static final String BUNDLE_KEY = RecognizerConfig.class.getSimpleName();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor exactly, and
    // subclasses append their fields after these.
    dest.writeStringArray(modelAssets);
    dest.writeParcelable(enrollmentStore, flags);
    // authStatePath must be non-null here; a null passphrase or broadcastName is written as a null
    // string.
    dest.writeString(authStatePath.toString());
    dest.writeString(logDir.toString());
    dest.writeInt(modes);
    dest.writeInt(timeoutMS);
    dest.writeInt(silenceTimeoutMS);
    dest.writeInt(useHardwareAcceleration ? 1 : 0);
    dest.writeInt(livenessType);
    dest.writeInt(livenessSecurityLevel);
    dest.writeInt(useFastLiveness ? 1 : 0);
    dest.writeString(passphrase);
    dest.writeValue(metadata);
    dest.writeString(broadcastName);
    dest.writeParcelable(engine, flags);
  }

  /**
   * Set the liveness type.
   * @param livenessType
   */
  public void setLivenessType(int livenessType) {
    this.livenessType = livenessType;
  }

  public void setModes(int modes) {
    this.modes = modes;
  }

  protected RecognizerConfig(Parcel source) {
    ClassLoader loader = getClass().getClassLoader();
    modelAssets = source.createStringArray();
    enrollmentStore = source.readParcelable(loader);
    // The reads mirror writeToParcel field for field; reordering either side corrupts every later
    // field.
    authStatePath = new File(source.readString());
    logDir = new File(source.readString());
    modes = source.readInt();
    timeoutMS = source.readInt();
    silenceTimeoutMS = source.readInt();
    useHardwareAcceleration = source.readInt() == 1;
    livenessType = source.readInt();
    livenessSecurityLevel = source.readInt();
    useFastLiveness = source.readInt() == 1;
    passphrase = source.readString();
    // The cast is unchecked; the value read back is whatever map was written.
    metadata = (Map<String, String>) source.readValue(loader);
    broadcastName = source.readString();
    engine = source.readParcelable(loader);
  }

  /**
   * Create an ImageDescriptor for the camera's preview frames
   * @param cam
   * @param imageGroup
   * @return the image descriptor
   */
  public static ImageDescriptor createImageDescriptor(Camera cam, int imageGroup) {
    Camera.Parameters params = cam.getParameters();
    Camera.Size imageSize = params.getPreviewSize();
    return new ImageDescriptor(imageSize.height, imageSize.width, imageGroup, false, toNativeImageFormat(params.getPreviewFormat()));
  }

  /**
   * Create an AudioDescriptor matching an AudioRecord
   * @param record
   * @return the audio descriptor
   */
  public static AudioDescriptor createAudioDescriptor(AudioRecord record) {
    int depth = AudioRecordHelper.getBytesPerSample(record.getAudioFormat());
    return new AudioDescriptor(depth, record.getSampleRate(), record.getChannelCount());
  }

  /**
   * The native library is reloaded after unparceling because a restored config may live in a fresh
   * process. A missing key causes a NullPointerException here.
   */
  public static <T extends RecognizerConfig> T restoreFromBundle(Bundle source, Context context) {
    T config = source.getParcelable(BUNDLE_KEY);
    config.loadNativeLibrary(context);
    return config;
  }

  protected static JSONArray toJsonArray(String[] values) throws JSONException {
    JSONArray array = new JSONArray();
    // A null array throws a NullPointerException here.
    for (int i = 0; i < values.length; ++i) {
      array.put(i, values[i]);
    }
    return array;
  }

  /**
   * Convert Android-specific image format to library format.
   *
   * @param raw An android.graphics.ImageFormat constant
   * @return an ImageDescriptor format constant
   */
  public static int toNativeImageFormat(int raw) {
    // Only NV21 is mapped to the library's format 11; every other Android format maps to 0.
    switch (raw) {
      case ImageFormat.NV21:
        return 11;
    }
    return 0;
  }

  public String getBroadcastName() {
    return broadcastName;
  }

  public File getAuthStatePath() {
    return authStatePath;
  }

  public void setUseHardwareAcceleration(boolean useGPU) {
    useHardwareAcceleration = useGPU;
  }

  /**
   * Checks if this config supports specified mode.
   */
  public boolean hasMode(int mode) {
    // All requested bits must be set: with modes 3, hasMode(3) is true; with modes 2, hasMode(3)
    // is false.
    return (modes & mode) == mode;
  }

  /**
   * This runs after the phrase is added, so a metadata entry with the "phrase" key comes later in
   * the call order.
   */
  protected void applyMetadata(T recognizer) {
    if (metadata == null) {
      return;
    }
    for (Map.Entry<String, String> entry : metadata.entrySet()) {
      recognizer.addMetadata(entry.getKey(), entry.getValue());
    }
  }
}
