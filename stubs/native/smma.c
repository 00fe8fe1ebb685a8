/*
 * Stand-in for libsmma, the native face/voice recognition engine behind com.veldenia.smma.smmaJNI.
 * A plain JNI library with only the natives the jobs call: library set-up and names, the
 * recognizer objects, and the audio/image descriptors and containers the data providers build.
 * It has no licence: its expiration lies in the past, so loading models into a recognizer (and
 * regenerating templates) is refused with a Java exception, as an expired engine refuses.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

#define JF(name) JNICALL Java_com_veldenia_smma_smmaJNI_##name

/* Expiration of this library, in seconds since the epoch: already over. */
static const jlong EXPIRATION = 1;

#include "shared_handles.h"

static void throw_runtime(JNIEnv *env, const char *msg) {
    jclass cls = (*env)->FindClass(env, "java/lang/RuntimeException");
    if (cls) (*env)->ThrowNew(env, cls, msg);
}

/* ---- library ---- */

/* The stand-in reads no model files and writes no temporary files: nothing to keep. */
JNIEXPORT void JF(saveAssetManager)(JNIEnv *env, jclass cls, jobject assets) { }
JNIEXPORT void JF(overrideTempDir)(JNIEnv *env, jclass cls, jstring dir) { }

JNIEXPORT jstring JF(getSmmaVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "smma stand-in 1.0.0");
}

JNIEXPORT jlong JF(getSmmaExpiration)(JNIEnv *env, jclass cls) {
    return EXPIRATION;
}

JNIEXPORT jstring JF(modeToString)(JNIEnv *env, jclass cls, jint mode) {
    static const char *names[] = {"none", "voice", "face", "face+voice"};
    return (*env)->NewStringUTF(env, (mode >= 0 && mode <= 3) ? names[mode] : "unknown");
}

JNIEXPORT jstring JF(securityLevelToString)(JNIEnv *env, jclass cls, jint level) {
    static const char *names[] = {"lowest", "low", "medium", "high", "highest"};
    return (*env)->NewStringUTF(env, (level >= 0 && level <= 4) ? names[level] : "unknown");
}

JNIEXPORT jstring JF(livenessTypeToString)(JNIEnv *env, jclass cls, jint type) {
    static const char *names[] = {"none", "passive", "blink", "motion", "challenge"};
    return (*env)->NewStringUTF(env, (type >= 0 && type <= 4) ? names[type] : "unknown");
}

JNIEXPORT jstring JF(combinationMethodToString)(JNIEnv *env, jclass cls, jint method) {
    return (*env)->NewStringUTF(env, method == 0 ? "face or voice" : "face and voice");
}

/* ---- recognizers (raw pointers: upcasts return the same pointer) ---- */

/* A recognizer holds nothing here: its models are never loaded (see load below). */
typedef struct {
    char unused;
} recognizer;

static jlong new_recognizer(void) {
    return (jlong)(intptr_t)calloc(1, sizeof(recognizer));
}

JNIEXPORT jlong JF(new_1MultiEnroller)(JNIEnv *env, jclass cls) { return new_recognizer(); }
JNIEXPORT jlong JF(new_1MultiAuthenticator)(JNIEnv *env, jclass cls) { return new_recognizer(); }

JNIEXPORT jlong JF(MultiEnroller_1SWIGUpcast)(JNIEnv *env, jclass cls, jlong p) { return p; }
JNIEXPORT jlong JF(MultiAuthenticator_1SWIGUpcast)(JNIEnv *env, jclass cls, jlong p) { return p; }
JNIEXPORT jlong JF(MultiRecognizer_1SWIGUpcast)(JNIEnv *env, jclass cls, jlong p) { return p; }

JNIEXPORT void JF(delete_1MultiEnroller)(JNIEnv *env, jclass cls, jlong p) { free((void *)(intptr_t)p); }
JNIEXPORT void JF(delete_1MultiAuthenticator)(JNIEnv *env, jclass cls, jlong p) { free((void *)(intptr_t)p); }
JNIEXPORT void JF(delete_1MultiRecognizer)(JNIEnv *env, jclass cls, jlong p) { free((void *)(intptr_t)p); }
JNIEXPORT void JF(delete_1Recognizer)(JNIEnv *env, jclass cls, jlong p) { free((void *)(intptr_t)p); }

JNIEXPORT void JF(MultiRecognizer_1setUseHardwareAcceleration_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject self, jboolean on) { }
JNIEXPORT void JF(MultiRecognizer_1setUseFastLiveness)(JNIEnv *env, jclass cls, jlong p, jobject self, jboolean on) { }

/* Loading models needs a valid licence; this library's has expired, whatever the clock says. */
static void load(JNIEnv *env) {
    throw_runtime(env, "smma license expired");
}

JNIEXPORT void JF(MultiEnroller_1load_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject self, jobjectArray models, jbyteArray enrollment) {
    load(env);
}

JNIEXPORT void JF(MultiAuthenticator_1load_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject self, jobjectArray models, jbyteArray enrollment) {
    load(env);
}

JNIEXPORT jbyteArray JF(MultiEnroller_1regenerate_1_1SWIG_12)(JNIEnv *env, jclass cls, jlong p, jobject self, jobjectArray models, jbyteArray enrollment, jbyteArray media, jstring path) {
    load(env);
    return NULL;
}

/* ---- descriptors and containers (smart pointers) ---- */

typedef struct {
    int byte_depth;
    jlong sample_rate;
    int channels;
} audio_descriptor;

typedef struct {
    int width, height, stride, is_rgb, pixel_stride;
} image_descriptor;

typedef struct {
    jlong timestamp;
    jbyte *data;
    jsize size;
    jlong descriptor;
} data_container;

static void free_container(void *p) {
    data_container *c = p;
    if (!c) return;
    delete_ref(c->descriptor);
    free(c->data);
    free(c);
}

JNIEXPORT jlong JF(new_1AudioDescriptor_1_1SWIG_11)(JNIEnv *env, jclass cls, jint depth, jlong rate, jint channels) {
    audio_descriptor *d = malloc(sizeof *d);
    if (!d) return 0;
    d->byte_depth = depth;
    d->sample_rate = rate;
    d->channels = channels;
    return new_ref(d, free);
}

JNIEXPORT jlong JF(new_1ImageDescriptor_1_1SWIG_11)(JNIEnv *env, jclass cls, jint w, jint h, jint stride, jboolean rgb, jint pixel_stride) {
    image_descriptor *d = malloc(sizeof *d);
    if (!d) return 0;
    d->width = w;
    d->height = h;
    d->stride = stride;
    d->is_rgb = rgb;
    d->pixel_stride = pixel_stride;
    return new_ref(d, free);
}

/* Keeps a copy of the frame: the caller reuses its buffer. */
static jlong make_container(JNIEnv *env, jlong timestamp, jbyteArray frame, jlong descriptor) {
    data_container *c;
    if (!frame || !descriptor) return 0;
    c = calloc(1, sizeof *c);
    if (!c) return 0;
    c->timestamp = timestamp;
    c->size = (*env)->GetArrayLength(env, frame);
    c->data = malloc(c->size > 0 ? c->size : 1);
    if (!c->data) { free(c); return 0; }
    (*env)->GetByteArrayRegion(env, frame, 0, c->size, c->data);
    c->descriptor = upcast_ref(descriptor);
    return new_ref(c, free_container);
}

JNIEXPORT jlong JF(makeAudioContainer)(JNIEnv *env, jclass cls, jlong ts, jbyteArray data, jlong d, jobject dj) {
    return make_container(env, ts, data, d);
}

JNIEXPORT jlong JF(makeImageContainer_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ts, jbyteArray data, jlong d, jobject dj) {
    return make_container(env, ts, data, d);
}

JNIEXPORT jlong JF(AudioDescriptor_1SWIGSmartPtrUpcast)(JNIEnv *env, jclass cls, jlong p) { return upcast_ref(p); }
JNIEXPORT jlong JF(ImageDescriptor_1SWIGSmartPtrUpcast)(JNIEnv *env, jclass cls, jlong p) { return upcast_ref(p); }
JNIEXPORT jlong JF(AudioContainer_1SWIGSmartPtrUpcast)(JNIEnv *env, jclass cls, jlong p) { return upcast_ref(p); }
JNIEXPORT jlong JF(ImageContainer_1SWIGSmartPtrUpcast)(JNIEnv *env, jclass cls, jlong p) { return upcast_ref(p); }

JNIEXPORT void JF(delete_1AudioDescriptor)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1ImageDescriptor)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1DataDescriptor)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1AudioContainer)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1ImageContainer)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
JNIEXPORT void JF(delete_1DataContainer)(JNIEnv *env, jclass cls, jlong p) { delete_ref(p); }
