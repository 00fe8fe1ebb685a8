/*
 * Declares static native entry points into a native library that works with objects represented in
 * Java by classes such as MultiRecognizer, ImageDescriptor and AuthenticationResult. Operations on
 * an object take a long handle to the native object together with the Java wrapper. Entries
 * prefixed new_ or make return a fresh handle, delete_ entries take one to release, and the Upcast
 * entries map one handle to another. Each method binds by its exact name to a symbol in a loaded
 * native library. If that library is not loaded before the first call, the JVM throws
 * UnsatisfiedLinkError.
 */
package com.veldenia.smma;

import android.content.res.AssetManager;

public class smmaJNI {
  /**
   * This is the only entry that takes an Android AssetManager; the others exchange only handles,
   * wrapper objects, primitives, strings and arrays.
   */
  public final static native void saveAssetManager(AssetManager jarg1);
  /**
   * These are library-level queries that need no handle.
   */
  public final static native String getSmmaVersion();
  public final static native long getSmmaExpiration();
  /**
   * Each of these four takes a bare int and returns a String with no handle, so they can be called
   * before any native object exists.
   */
  public final static native String modeToString(int jarg1);
  public final static native String securityLevelToString(int jarg1);
  public final static native String livenessTypeToString(int jarg1);
  public final static native String combinationMethodToString(int jarg1);
  /**
   * Accessor and mutator entries like this one take the native handle as jarg1 and its Java
   * wrapper as jarg1_; passing the wrapper as a JNI argument keeps it reachable for the whole
   * call.
   */
  public final static native String AuthenticationResult_getUser(long jarg1, AuthenticationResult jarg1_);
  public final static native String AuthenticationResult_toString(long jarg1, AuthenticationResult jarg1_);
  public final static native int RecognizerState_getMaxEnrollments(long jarg1, RecognizerState jarg1_);
  public final static native int FaceRecognizerState_getFaceStatus(long jarg1, FaceRecognizerState jarg1_);
  /**
   * Counts such as this one come back as long, while statuses and types come back as int codes.
   */
  public final static native long FaceRecognizerState_getNumEnrollments(long jarg1, FaceRecognizerState jarg1_);
  public final static native boolean FaceRecognizerState_isDone(long jarg1, FaceRecognizerState jarg1_);
  public final static native int FaceRecognizerState_getLivenessType(long jarg1, FaceRecognizerState jarg1_);
  public final static native void FaceRecognizerState_setUseEyesOpen(long jarg1, FaceRecognizerState jarg1_, boolean jarg2);
  public final static native void FaceRecognizerState_setEyesOpenSecurityLevel(long jarg1, FaceRecognizerState jarg1_, int jarg2);
  /**
   * Suffixes such as __SWIG_0 are part of the name bound to the native symbol, so they must stay
   * exactly as written.
   */
  public final static native void FaceRecognizerState_setLivenessType__SWIG_0(long jarg1, FaceRecognizerState jarg1_, int jarg2, int jarg3);
  /**
   * This returns a handle rather than a wrapper; the FaceLivenessChallengeState entries below take
   * such a handle as jarg1.
   */
  public final static native long FaceRecognizerState_getFaceLivenessChallengeState(long jarg1, FaceRecognizerState jarg1_);
  public final static native int FaceRecognizerState_getLightStatus(long jarg1, FaceRecognizerState jarg1_);
  public final static native int FaceRecognizerState_getSessionLivenessResult(long jarg1, FaceRecognizerState jarg1_);
  public final static native void FaceRecognizerState_setFaceEnrollFiltering(long jarg1, FaceRecognizerState jarg1_, boolean jarg2);
  /**
   * The Upcast entries take and return raw handles only, with no wrapper object to keep alive.
   */
  public final static native long FaceRecognizerState_SWIGUpcast(long jarg1);
  public final static native int FaceLivenessChallengeState_getChallengeStatus(long jarg1, FaceLivenessChallengeState jarg1_);
  public final static native int FaceLivenessChallengeState_getChallengeFeedback(long jarg1, FaceLivenessChallengeState jarg1_);
  public final static native int FaceLivenessChallengeState_getChallengeTarget(long jarg1, FaceLivenessChallengeState jarg1_);
  public final static native void FaceLivenessChallengeState_setNumberChallengeTargets(long jarg1, FaceLivenessChallengeState jarg1_, long jarg2);
  public final static native int FaceLivenessChallengeState_getChallengeFailureStatus(long jarg1, FaceLivenessChallengeState jarg1_);
  /**
   * This is the only entry that returns a float.
   */
  public final static native float VoiceRecognizerState_getEnergy(long jarg1, VoiceRecognizerState jarg1_);
  public final static native int VoiceRecognizerState_getNoiseStatus(long jarg1, VoiceRecognizerState jarg1_);
  public final static native long VoiceRecognizerState_getNumEndpoints(long jarg1, VoiceRecognizerState jarg1_);
  public final static native long VoiceRecognizerState_getNumGoodEndpoints(long jarg1, VoiceRecognizerState jarg1_);
  public final static native boolean VoiceRecognizerState_isDone(long jarg1, VoiceRecognizerState jarg1_);
  public final static native void VoiceRecognizerState_setQualityCheckLevel(long jarg1, VoiceRecognizerState jarg1_, int jarg2);
  public final static native long VoiceRecognizerState_SWIGUpcast(long jarg1);
  public final static native void MultiRecognizer_setUseHardwareAcceleration__SWIG_1(long jarg1, MultiRecognizer jarg1_, boolean jarg2);
  public final static native void MultiRecognizer_setUseFastLiveness(long jarg1, MultiRecognizer jarg1_, boolean jarg2);
  public final static native long MultiRecognizer_getVoiceRecognizerState(long jarg1, MultiRecognizer jarg1_);
  public final static native long MultiRecognizer_getFaceRecognizerState(long jarg1, MultiRecognizer jarg1_);
  public final static native boolean MultiRecognizer_usesMode(long jarg1, MultiRecognizer jarg1_, int jarg2);
  public final static native boolean MultiRecognizer_isStarted(long jarg1, MultiRecognizer jarg1_);
  /**
   * Data arrives here only as a DataContainer handle and wrapper; byte arrays enter the native
   * side through the make...Container entries and the enroller and authenticator load, regenerate
   * and loadMedia entries.
   */
  public final static native void MultiRecognizer_processData(long jarg1, MultiRecognizer jarg1_, int jarg2, long jarg3, DataContainer jarg3_);
  public final static native void MultiRecognizer_addMetadata(long jarg1, MultiRecognizer jarg1_, String jarg2, String jarg3);
  public final static native String MultiRecognizer_getSessionLogPath(long jarg1, MultiRecognizer jarg1_);
  public final static native void MultiRecognizer_setLogPath(long jarg1, MultiRecognizer jarg1_, String jarg2);
  public final static native void MultiRecognizer_setAuthStatePath(long jarg1, MultiRecognizer jarg1_, String jarg2);
  public final static native void MultiRecognizer_start(long jarg1, MultiRecognizer jarg1_);
  public final static native void MultiRecognizer_stop(long jarg1, MultiRecognizer jarg1_);
  public final static native long MultiRecognizer_SWIGUpcast(long jarg1);
  /**
   * Returns the handle of a new native object; delete_MultiEnroller is the matching release entry.
   */
  public final static native long new_MultiEnroller();
  public final static native void MultiEnroller_load__SWIG_1(long jarg1, MultiEnroller jarg1_, String[] jarg2, byte[] jarg3);
  public final static native void MultiEnroller_start(long jarg1, MultiEnroller jarg1_);
  public final static native void MultiEnroller_stop(long jarg1, MultiEnroller jarg1_);
  /**
   * Enrollment and media cross as byte arrays in both directions: inward through load, regenerate
   * and loadMedia, and outward through these getters.
   */
  public final static native byte[] MultiEnroller_getEnrollment(long jarg1, MultiEnroller jarg1_);
  public final static native byte[] MultiEnroller_getMedia(long jarg1, MultiEnroller jarg1_);
  public final static native boolean MultiEnroller_isEnrollmentDone(long jarg1, MultiEnroller jarg1_);
  public final static native void MultiEnroller_setCurrUser(long jarg1, MultiEnroller jarg1_, String jarg2);
  public final static native byte[] MultiEnroller_regenerate__SWIG_2(long jarg1, MultiEnroller jarg1_, String[] jarg2, byte[] jarg3, byte[] jarg4, String jarg5);
  public final static native void MultiEnroller_loadMedia__SWIG_1(long jarg1, MultiEnroller jarg1_, byte[] jarg2);
  public final static native long MultiEnroller_SWIGUpcast(long jarg1);
  public final static native long new_MultiAuthenticator();
  public final static native void MultiAuthenticator_load__SWIG_1(long jarg1, MultiAuthenticator jarg1_, String[] jarg2, byte[] jarg3);
  /**
   * Returns a handle rather than an object; the AuthenticationResult_ entries read it, and
   * delete_AuthenticationResult releases it.
   */
  public final static native long MultiAuthenticator_getAuthenticationResult(long jarg1, MultiAuthenticator jarg1_);
  public final static native void MultiAuthenticator_stop(long jarg1, MultiAuthenticator jarg1_);
  public final static native void MultiAuthenticator_setSecurityLevel__SWIG_0(long jarg1, MultiAuthenticator jarg1_, int jarg2);
  public final static native void MultiAuthenticator_setCombinationMethod(long jarg1, MultiAuthenticator jarg1_, int jarg2);
  public final static native long MultiAuthenticator_SWIGUpcast(long jarg1);
  /**
   * This takes no handle, so it is not tied to any single native object.
   */
  public final static native void overrideTempDir(String jarg1);
  public final static native long new_ImageDescriptor__SWIG_0();
  /**
   * The arguments are positional and unnamed here, so their order must match the native
   * constructor exactly.
   */
  public final static native long new_ImageDescriptor__SWIG_1(int jarg1, int jarg2, int jarg3, boolean jarg4, int jarg5);
  /**
   * Pairs a byte array with a descriptor handle and wrapper, and returns a new handle.
   */
  public final static native long makeImageContainer__SWIG_1(long jarg1, byte[] jarg2, long jarg3, ImageDescriptor jarg3_);
  /**
   * Descriptors and containers use SmartPtrUpcast entries, whereas recognizer types use
   * SWIGUpcast.
   */
  public final static native long ImageDescriptor_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_ImageDescriptor(long jarg1);
  public final static native long new_AudioDescriptor__SWIG_0();
  public final static native long new_AudioDescriptor__SWIG_1(int jarg1, long jarg2, int jarg3);
  public final static native long makeAudioContainer(long jarg1, byte[] jarg2, long jarg3, AudioDescriptor jarg3_);
  public final static native long AudioDescriptor_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_AudioDescriptor(long jarg1);
  /**
   * Each delete_ entry takes only a handle and returns nothing, so a handle must not be used again
   * after it has been passed to one of them.
   */
  public final static native void delete_DataDescriptor(long jarg1);
  public final static native void delete_ImageContainer(long jarg1);
  public final static native void delete_AudioContainer(long jarg1);
  public final static native long ImageContainer_SWIGSmartPtrUpcast(long jarg1);
  public final static native long AudioContainer_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_DataContainer(long jarg1);
  public final static native void delete_Recognizer(long jarg1);
  public final static native void delete_RecognizerState(long jarg1);
  public final static native void delete_FaceRecognizerState(long jarg1);
  public final static native void delete_FaceLivenessChallengeState(long jarg1);
  public final static native void delete_VoiceRecognizerState(long jarg1);
  public final static native void delete_AuthenticationResult(long jarg1);
  public final static native void delete_MultiRecognizer(long jarg1);
  public final static native void delete_MultiEnroller(long jarg1);
  public final static native void delete_MultiAuthenticator(long jarg1);
}
