/*
 * Stand-in for the native face matcher library libFPhi.Matcher.so (JNI), built by the project's
 * build. It holds only the natives that building a matcher calls. It has no licence keys, so it
 * accepts no licence: every licence data string is refused (InvalidLicenseFile, or InvalidKey when
 * empty), and a matcher built on a configuration whose licence was refused, or that has none, fails
 * with LicenseActivationException carrying that code. Matching itself is therefore never reached.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

enum { LIC_UNDEFINED = 0, LIC_INVALID_LICENSE_FILE = 1, LIC_INVALID_KEY = 3 };

typedef struct { int status; } License;
typedef struct { License *license; } Config;

static void throwLicense(JNIEnv *env, int code) {
    jclass c = (*env)->FindClass(env, "com/zaldedor/sdk/licensing/LicenseActivationException");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(I)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, c, init, code));
}

/* ---- MatcherLicenseManager ---- */

#define LM(name) Java_com_zaldedor_sdk_matcher_MatcherLicenseManager_##name

JNIEXPORT jlong JNICALL LM(nCreate)(JNIEnv *env, jobject o) {
    License *l = calloc(1, sizeof(License));
    l->status = LIC_UNDEFINED;
    return (jlong) (intptr_t) l;
}

JNIEXPORT void JNICALL LM(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free((void *) (intptr_t) ptr); }

/* Returns the activation status; no data is ever valid here */
JNIEXPORT jint JNICALL LM(nSetLicenseData)(JNIEnv *env, jobject o, jlong ptr, jstring data, jobject context) {
    License *l = (License *) (intptr_t) ptr;
    l->status = (*env)->GetStringUTFLength(env, data) == 0 ? LIC_INVALID_KEY : LIC_INVALID_LICENSE_FILE;
    return l->status;
}

/* ---- MatcherConfigurationManager ---- */

#define CM(name) Java_com_zaldedor_sdk_matcher_MatcherConfigurationManager_##name
#define C(ptr) ((Config *) (intptr_t) (ptr))

JNIEXPORT jlong JNICALL CM(nCreate)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(Config)); }
JNIEXPORT void JNICALL CM(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free(C(ptr)); }
/* Matching settings: no matcher is ever built, so nothing reads them */
JNIEXPORT void JNICALL CM(nSetMatchingSecurityLevel)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL CM(nSetTemplateReliability)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL CM(nSetMatcherLicenseManager)(JNIEnv *env, jobject o, jlong ptr, jlong license) {
    C(ptr)->license = (License *) (intptr_t) license;
}

/* ---- Matcher ---- */

#define M(name) Java_com_zaldedor_sdk_matcher_Matcher_##name

/* A matcher needs an activated licence on its configuration */
JNIEXPORT jlong JNICALL M(nCreateWithConfiguration)(JNIEnv *env, jobject o, jlong cfg) {
    License *l = C(cfg)->license;
    throwLicense(env, l != NULL && l->status != LIC_UNDEFINED ? l->status : LIC_INVALID_LICENSE_FILE);
    return 0;
}

JNIEXPORT void JNICALL M(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { }
