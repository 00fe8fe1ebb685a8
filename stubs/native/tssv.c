/*
 * Stand-in for libtssv, the native text-dependent speaker-verification engine behind
 * com.veldenia.tssv.tssvJNI. A plain JNI library with only the natives the voice screens call:
 * set-up, the authenticator, and the audio energy meter.
 * It has no licence: isLicenseExpired() is always true (so no voice enrollment is made), and the
 * authenticator takes in audio but never verifies anyone.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

#define JF(name) JNICALL Java_com_veldenia_tssv_tssvJNI_##name

#include "shared_handles.h"

static void *ref_data(jlong handle) {
    shared_ref *ref = (shared_ref *)(intptr_t)handle;
    return ref ? ref->obj->data : NULL;
}

/* ---- library ---- */

/* The stand-in reads no model files and writes no temporary files: nothing to keep. */
JNIEXPORT void JF(saveAssetManager)(JNIEnv *env, jclass cls, jobject assets) { }
JNIEXPORT void JF(overrideTempDir)(JNIEnv *env, jclass cls, jstring dir) { }

/* No licence is installed, so it is always expired. */
JNIEXPORT jboolean JF(TssvBaseRecognizer_1isLicenseExpired)(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

/* ---- authenticator ---- */

typedef struct {
    char enrollment_file[4096];
    jlong samples;
} authenticator;

JNIEXPORT jlong JF(newTssvLivenessAuthenticator_1_1SWIG_10)(JNIEnv *env, jclass cls, jstring enrollment, jstring model, jstring default_model, jlong a, jlong b) {
    authenticator *auth = calloc(1, sizeof *auth);
    if (!auth) return 0;
    if (enrollment) {
        const char *s = (*env)->GetStringUTFChars(env, enrollment, NULL);
        strncpy(auth->enrollment_file, s, sizeof auth->enrollment_file - 1);
        (*env)->ReleaseStringUTFChars(env, enrollment, s);
    }
    return new_ref(auth, free);
}

JNIEXPORT jlong JF(TssvAuthenticator_1SWIGSmartPtrUpcast)(JNIEnv *env, jclass cls, jlong p) { return upcast_ref(p); }
JNIEXPORT jlong JF(TssvCoreRecognizer_1SWIGSmartPtrUpcast)(JNIEnv *env, jclass cls, jlong p) { return upcast_ref(p); }
JNIEXPORT void JF(delete_1TssvAuthenticator)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1TssvCoreRecognizer)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1TssvBaseRecognizer)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }

/* The thresholds rate a verification, which never happens here. */
JNIEXPORT void JF(TssvAuthenticator_1setThreshold_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject self, jint value, jint index) { }

JNIEXPORT void JF(TssvCoreRecognizer_1setAlarmThreshold_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject self, jint value) { }

/* The ids enrolled in the enrollment file, one a line; none when there is no file. */
JNIEXPORT jobjectArray JF(TssvAuthenticator_1getEnrolleeIDs)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    authenticator *auth = ref_data(p);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    char lines[64][256];
    int count = 0, i;
    jobjectArray ids;
    FILE *f = auth->enrollment_file[0] ? fopen(auth->enrollment_file, "r") : NULL;
    if (f) {
        while (count < 64 && fgets(lines[count], sizeof lines[count], f)) {
            lines[count][strcspn(lines[count], "\r\n")] = 0;
            if (lines[count][0]) count++;
        }
        fclose(f);
    }
    ids = (*env)->NewObjectArray(env, count, string_class, NULL);
    for (i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, ids, i, (*env)->NewStringUTF(env, lines[i]));
    }
    return ids;
}

JNIEXPORT void JF(TssvCoreRecognizer_1start_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    ((authenticator *)ref_data(p))->samples = 0;
}

JNIEXPORT void JF(TssvBaseRecognizer_1stop)(JNIEnv *env, jclass cls, jlong p, jobject self) { }

/* Takes in up to n samples; returns how many samples were taken in so far. */
JNIEXPORT jlong JF(TssvBaseRecognizer_1processSamples_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong p, jobject self, jshortArray pcm, jlong n) {
    authenticator *auth = ref_data(p);
    jsize length = pcm ? (*env)->GetArrayLength(env, pcm) : 0;
    auth->samples += (n < length) ? n : length;
    return auth->samples;
}

JNIEXPORT jstring JF(TssvAuthenticator_1getModelPrompt)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

/* Verification needs a licence: never done. */
JNIEXPORT jboolean JF(TssvBaseRecognizer_1isDone)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    return JNI_FALSE;
}

/* ---- energy meter ---- */

typedef struct {
    float energy;
} energy_meter;

JNIEXPORT jlong JF(newAudioEnergyMeter)(JNIEnv *env, jclass cls) {
    return (jlong)(intptr_t)calloc(1, sizeof(energy_meter));
}

JNIEXPORT void JF(delete_1AudioEnergyMeter)(JNIEnv *env, jclass cls, jlong p) {
    free((void *)(intptr_t)p);
}

/* Square root by Newton's method (keeps the library free of libm). */
static double root(double x) {
    double r = x > 1 ? x : 1;
    int i;
    if (x <= 0) return 0;
    for (i = 0; i < 64; i++) r = 0.5 * (r + x / r);
    return r;
}

/* Energy of the buffer: its RMS level as a fraction of full scale (0..1). */
JNIEXPORT jfloat JF(AudioEnergyMeter_1trackEnergy_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong p, jobject self, jshortArray pcm) {
    energy_meter *meter = (energy_meter *)(intptr_t)p;
    jsize length = pcm ? (*env)->GetArrayLength(env, pcm) : 0;
    double sum = 0;
    jshort *samples;
    jsize i;
    if (length == 0) return meter->energy;
    samples = (*env)->GetShortArrayElements(env, pcm, NULL);
    for (i = 0; i < length; i++) {
        sum += (double)samples[i] * samples[i];
    }
    (*env)->ReleaseShortArrayElements(env, pcm, samples, JNI_ABORT);
    meter->energy = (float)(root(sum / length) / 32768.0);
    return meter->energy;
}

JNIEXPORT jfloat JF(AudioEnergyMeter_1getEnergy)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    return ((energy_meter *)(intptr_t)p)->energy;
}
