/*
 * Stand-in for the native face extractor library libFPhi.Extractor.so (JNI), built by the project's
 * build. It holds only the natives the capture widget calls for registration and head-movement
 * liveness. It is a plain image analyser, not a face recogniser: the "face" is the bounding box of
 * the bright pixels (luma above 128) of the frame, the eyes sit at a third and two thirds of its
 * width, and a template is the 8x8 grid of the face's mean luma, averaged over the accepted frames.
 * The 5th int argument of the frame calls is what the widget passes there (the display rotation);
 * results stay in frame coordinates, so it is not used.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define GRID 64                 /* bytes of a template: 8x8 luma grid */
#define MAX_CHALLENGE_FRAMES 64

enum { FMT_GRAY = 1, FMT_RGB = 2, FMT_BGR = 3, FMT_ARGB = 4, FMT_NV21 = 5, FMT_ABGR = 6, FMT_BGRA = 7, FMT_RGBA = 8 };
enum { SD_OK = 0, SD_FACE_NOT_FOUND = 1, SD_TOO_FAR = 5, SD_TOO_CLOSE = 6 };
enum { FD_INSUFFICIENT = 0, FD_CREATED = 2 };
enum { LD_NOT_RATED = 0, LD_DETECTED = 2, LD_NO_MOVEMENT = 7, LD_WRONG_DIRECTION = 8, LD_INSUFFICIENT = 20 };
enum { HM_NONE = 0, HM_LEFT = 1, HM_RIGHT = 2, HM_UP = 3, HM_DOWN = 4 };
enum { ST_NONE = 0, ST_OK = 1, ST_NOT_STABILIZED = 2, ST_TOO_FAR = 3, ST_TOO_CLOSE = 5 };
#define EX_PROCESS_NOT_STARTED 10104

typedef struct { float templateScore, eyeGlassesScore; } TemplateInfo;

typedef struct {
    int faceAvailable, faceX, faceY, faceW, faceH;
    int leftEyeX, leftEyeY, rightEyeX, rightEyeY, leftEyeAvailable, rightEyeAvailable;
    int sampleDiagnostic, finalDiagnostic, livenessDiagnostic, livenessImageIndex;
    int faceStabilizedStatus, facialScoreDiagnostic, validPatterns;
    float facialScore, pitch, yaw;
    jbyte *tpl; int tplLen;
    jbyte *raw; int rawLen;
    TemplateInfo info;
} Result;

typedef struct { int minIOD, maxIOD; } Config;

typedef struct { int rawTemplates; } Options;

typedef struct { int diagnostic, headMovement, penalty; } Liveness;

typedef struct { int duration, count, n; int times[MAX_CHALLENGE_FRAMES]; } Timer;

typedef struct {
    pthread_mutex_t lock;
    Config cfg;
    /* stream extraction */
    int streaming, rawTemplates, samples;
    float scoreSum;
    int gridSum[GRID];
    /* head-movement stabilization */
    int stableFrames, lastCx, lastCy, hasLast;
    /* head-movement challenge */
    int sequence[4], sequenceLen, sequencePos, expected;
    int frames, faceFrames, cx[MAX_CHALLENGE_FRAMES], cy[MAX_CHALLENGE_FRAMES], fw[MAX_CHALLENGE_FRAMES];
    float score[MAX_CHALLENGE_FRAMES];
    jbyte grid[MAX_CHALLENGE_FRAMES][GRID];
} Extractor;

static void *alloc(size_t size) { return calloc(1, size); }

static jobject newObject(JNIEnv *env, const char *cls, void *ptr) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    return (*env)->NewObject(env, c, init, (jlong) (intptr_t) ptr);
}

static void throwExtractor(JNIEnv *env, int code) {
    jclass c = (*env)->FindClass(env, "com/zaldedor/sdk/extractor/ExtractorException");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(I)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, c, init, code));
}

static jbyteArray toArray(JNIEnv *env, const jbyte *data, int len) {
    if (data == NULL) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, data);
    return a;
}

static void setBytes(JNIEnv *env, jbyte **dst, int *dstLen, jbyteArray src) {
    free(*dst);
    *dst = NULL;
    *dstLen = 0;
    if (src == NULL) return;
    *dstLen = (*env)->GetArrayLength(env, src);
    *dst = malloc(*dstLen > 0 ? *dstLen : 1);
    (*env)->GetByteArrayRegion(env, src, 0, *dstLen, *dst);
}

/* Luma of pixel (x, y) in the given format */
static int luma(const unsigned char *p, int format, int w, int x, int y) {
    const unsigned char *q;
    switch (format) {
        case FMT_NV21: case FMT_GRAY: return p[y * w + x];
        case FMT_RGB: case FMT_BGR: q = p + 3 * (y * w + x); return (q[0] + 2 * q[1] + q[2]) / 4;
        case FMT_ARGB: case FMT_ABGR: q = p + 4 * (y * w + x); return (q[1] + 2 * q[2] + q[3]) / 4;
        default: q = p + 4 * (y * w + x); return (q[0] + 2 * q[1] + q[2]) / 4;
    }
}

/* Finds the face in one frame and fills the frame part of r; grid gets the face's 8x8 luma grid */
static void analyse(Extractor *ex, const unsigned char *p, int format, int w, int h, Result *r, jbyte *grid) {
    int minX = w, minY = h, maxX = -1, maxY = -1, count = 0;
    long faceSum = 0, bgSum = 0;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int l = luma(p, format, w, x, y);
            if (l > 128) {
                count++;
                faceSum += l;
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
            } else {
                bgSum += l;
            }
        }
    r->livenessImageIndex = -1;
    if (count < (w * h) / 100) {
        r->faceAvailable = 0;
        r->sampleDiagnostic = SD_FACE_NOT_FOUND;
        r->facialScoreDiagnostic = 2;
        return;
    }
    r->faceAvailable = 1;
    r->faceX = minX; r->faceY = minY; r->faceW = maxX - minX + 1; r->faceH = maxY - minY + 1;
    r->leftEyeX = minX + r->faceW / 3; r->rightEyeX = minX + 2 * r->faceW / 3;
    r->leftEyeY = r->rightEyeY = minY + 2 * r->faceH / 5;
    r->leftEyeAvailable = r->rightEyeAvailable = 1;
    int eyeDistance = r->rightEyeX - r->leftEyeX;
    if (eyeDistance < ex->cfg.minIOD) r->sampleDiagnostic = SD_TOO_FAR;
    else if (eyeDistance > ex->cfg.maxIOD) r->sampleDiagnostic = SD_TOO_CLOSE;
    else r->sampleDiagnostic = SD_OK;
    r->validPatterns = r->sampleDiagnostic == SD_OK ? 1 : 0;
    float faceMean = (float) faceSum / count;
    float bgMean = (w * h - count) > 0 ? (float) bgSum / (w * h - count) : 0;
    r->facialScore = (faceMean - bgMean) / 255.0f;
    r->facialScoreDiagnostic = r->facialScore >= 0.5f ? 0 : r->facialScore >= 0.25f ? 1 : 2;
    r->yaw = 45.0f * ((minX + r->faceW / 2.0f) - w / 2.0f) / (w / 2.0f);
    r->pitch = 45.0f * ((minY + r->faceH / 2.0f) - h / 2.0f) / (h / 2.0f);
    for (int gy = 0; gy < 8; gy++)
        for (int gx = 0; gx < 8; gx++) {
            int x = minX + (2 * gx + 1) * r->faceW / 16, y = minY + (2 * gy + 1) * r->faceH / 16;
            grid[gy * 8 + gx] = (jbyte) luma(p, format, w, x, y);
        }
}

static Result *analyseFrame(JNIEnv *env, Extractor *ex, jint format, jbyteArray pixels, jint w, jint h, jbyte *grid) {
    Result *r = alloc(sizeof(Result));
    jbyte *p = (*env)->GetByteArrayElements(env, pixels, NULL);
    analyse(ex, (const unsigned char *) p, format, w, h, r, grid);
    (*env)->ReleaseByteArrayElements(env, pixels, p, JNI_ABORT);
    return r;
}

/* ---- ExtractorConfigurationManager ---- */

#define CFG(name) Java_com_zaldedor_sdk_extractor_ExtractorConfigurationManager_##name

JNIEXPORT void JNICALL CFG(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free((void *) (intptr_t) ptr); }
/* Settings the plain analyser has no use for */
JNIEXPORT void JNICALL CFG(nSetImageQualityFilter)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL CFG(nSetLivenessDetectionPrecision)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL CFG(nSetMaximumThreads)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL CFG(nSetMultiFace)(JNIEnv *env, jobject o, jlong ptr, jboolean v) { }
JNIEXPORT jint JNICALL CFG(nGetMinimumDistanceBetweenEyesAllowed)(JNIEnv *env, jobject o, jlong ptr) { return ((Config *) (intptr_t) ptr)->minIOD; }
JNIEXPORT jint JNICALL CFG(nGetMaximumDistanceBetweenEyesAllowed)(JNIEnv *env, jobject o, jlong ptr) { return ((Config *) (intptr_t) ptr)->maxIOD; }

/* Configuration suited to frames of the given size: eye distances from 1/16 to 1/2 of the shorter side */
JNIEXPORT jobject JNICALL CFG(nGetSuggestedExtractorConfigurationManager)(JNIEnv *env, jclass c, jint width, jint height) {
    Config *cfg = alloc(sizeof(Config));
    int side = width < height ? width : height;
    cfg->minIOD = side / 16;
    cfg->maxIOD = side / 2;
    return newObject(env, "com/zaldedor/sdk/extractor/ExtractorConfigurationManager", cfg);
}

/* The candidate closest in size to the wanted one (3rd argument), among those fitting the 4th to 6th limits */
JNIEXPORT jobject JNICALL CFG(nGetBestResolution)(JNIEnv *env, jclass c, jobjectArray candidates, jobject window,
                                                  jobject wanted, jfloat tolerance, jint minSide, jint maxSide) {
    jclass rc = (*env)->FindClass(env, "com/zaldedor/sdk/imaging/Rectangle");
    jfieldID fw = (*env)->GetFieldID(env, rc, "width", "I"), fh = (*env)->GetFieldID(env, rc, "height", "I");
    int ww = (*env)->GetIntField(env, wanted, fw), wh = (*env)->GetIntField(env, wanted, fh);
    jobject best = NULL;
    long bestDistance = -1;
    for (int i = 0; i < (*env)->GetArrayLength(env, candidates); i++) {
        jobject r = (*env)->GetObjectArrayElement(env, candidates, i);
        int w = (*env)->GetIntField(env, r, fw), h = (*env)->GetIntField(env, r, fh);
        int side = w < h ? w : h;
        if (side < minSide || side > maxSide) continue;
        long distance = labs((long) w * h - (long) ww * wh) + labs((long) w - ww);
        if (bestDistance < 0 || distance < bestDistance) { best = r; bestDistance = distance; }
    }
    return best != NULL ? best : wanted;
}

/* ---- ExtractionOptions ---- */

#define OPT(name) Java_com_zaldedor_sdk_extractor_ExtractionOptions_##name

JNIEXPORT jlong JNICALL OPT(nCreate)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) alloc(sizeof(Options)); }
JNIEXPORT void JNICALL OPT(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free((void *) (intptr_t) ptr); }
JNIEXPORT void JNICALL OPT(nSetRawTemplates)(JNIEnv *env, jobject o, jlong ptr, jint v) { ((Options *) (intptr_t) ptr)->rawTemplates = v; }
/* Options the plain analyser has no use for */
JNIEXPORT void JNICALL OPT(nSetExtractionMode)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL OPT(nSetLivenessTag)(JNIEnv *env, jobject o, jlong ptr, jint v) { }
JNIEXPORT void JNICALL OPT(nSetRawTemplatesCompressed)(JNIEnv *env, jobject o, jlong ptr, jboolean v) { }
JNIEXPORT void JNICALL OPT(nSetSmartROI)(JNIEnv *env, jobject o, jlong ptr, jboolean v) { }
JNIEXPORT void JNICALL OPT(nSetSmartMinIOD)(JNIEnv *env, jobject o, jlong ptr, jboolean v) { }
JNIEXPORT void JNICALL OPT(nSetUserTags)(JNIEnv *env, jobject o, jlong ptr, jbyteArray tags) { }

/* ---- ExtractionResult ---- */

#define RES(name) Java_com_zaldedor_sdk_extractor_ExtractionResult_##name
#define R(ptr) ((Result *) (intptr_t) (ptr))

JNIEXPORT void JNICALL RES(nDestroy)(JNIEnv *env, jobject o, jlong ptr) {
    if (ptr == 0) return;
    free(R(ptr)->tpl);
    free(R(ptr)->raw);
    free(R(ptr));
}
JNIEXPORT jboolean JNICALL RES(nGetFaceAvailable)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->faceAvailable; }
JNIEXPORT jint JNICALL RES(nGetFaceStabilizedStatus)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->faceStabilizedStatus; }
JNIEXPORT jfloat JNICALL RES(nGetFacialScore)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->facialScore; }
JNIEXPORT jint JNICALL RES(nGetFacialScoreDiagnostic)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->facialScoreDiagnostic; }
JNIEXPORT jint JNICALL RES(nGetFinalDiagnostic)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->finalDiagnostic; }
JNIEXPORT jint JNICALL RES(nGetLivenessDiagnostic)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->livenessDiagnostic; }
JNIEXPORT jint JNICALL RES(nGetLivenessImageIndex)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->livenessImageIndex; }
JNIEXPORT jfloat JNICALL RES(nGetPitch)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->pitch; }
JNIEXPORT jfloat JNICALL RES(nGetYaw)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->yaw; }
JNIEXPORT jint JNICALL RES(nGetSampleDiagnostic)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->sampleDiagnostic; }
JNIEXPORT jint JNICALL RES(nGetValidPatterns)(JNIEnv *env, jobject o, jlong ptr) { return R(ptr)->validPatterns; }
JNIEXPORT jbyteArray JNICALL RES(nGetTemplate)(JNIEnv *env, jobject o, jlong ptr) { return toArray(env, R(ptr)->tpl, R(ptr)->tplLen); }
JNIEXPORT jbyteArray JNICALL RES(nGetTemplateRaw)(JNIEnv *env, jobject o, jlong ptr) { return toArray(env, R(ptr)->raw, R(ptr)->rawLen); }
JNIEXPORT void JNICALL RES(nSetTemplate)(JNIEnv *env, jobject o, jlong ptr, jbyteArray v) { setBytes(env, &R(ptr)->tpl, &R(ptr)->tplLen, v); }
JNIEXPORT void JNICALL RES(nSetTemplateRaw)(JNIEnv *env, jobject o, jlong ptr, jbyteArray v) { setBytes(env, &R(ptr)->raw, &R(ptr)->rawLen, v); }
JNIEXPORT void JNICALL RES(nSetTemplateInfo)(JNIEnv *env, jobject o, jlong ptr, jlong info) { R(ptr)->info = *(TemplateInfo *) (intptr_t) info; }

JNIEXPORT jobject JNICALL RES(nGetTemplateInfo)(JNIEnv *env, jobject o, jlong ptr) {
    TemplateInfo *info = alloc(sizeof(TemplateInfo));
    *info = R(ptr)->info;
    return newObject(env, "com/zaldedor/sdk/extractor/TemplateInfo", info);
}

static jobject point(JNIEnv *env, int available, int x, int y) {
    if (!available) return NULL;
    jclass c = (*env)->FindClass(env, "com/zaldedor/sdk/imaging/Point");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(II)V"), x, y);
}
JNIEXPORT jobject JNICALL RES(nGetLeftEye)(JNIEnv *env, jobject o, jlong ptr) { return point(env, R(ptr)->leftEyeAvailable, R(ptr)->leftEyeX, R(ptr)->leftEyeY); }
JNIEXPORT jobject JNICALL RES(nGetRightEye)(JNIEnv *env, jobject o, jlong ptr) { return point(env, R(ptr)->rightEyeAvailable, R(ptr)->rightEyeX, R(ptr)->rightEyeY); }

JNIEXPORT jobject JNICALL RES(nGetFace)(JNIEnv *env, jobject o, jlong ptr) {
    if (!R(ptr)->faceAvailable) return NULL;
    jclass c = (*env)->FindClass(env, "com/zaldedor/sdk/imaging/Rectangle");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(IIII)V"),
                             R(ptr)->faceX, R(ptr)->faceY, R(ptr)->faceW, R(ptr)->faceH);
}

/* ---- TemplateInfo ---- */

#define TI(name) Java_com_zaldedor_sdk_extractor_TemplateInfo_##name
#define T(ptr) ((TemplateInfo *) (intptr_t) (ptr))

JNIEXPORT jlong JNICALL TI(nCreate)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) alloc(sizeof(TemplateInfo)); }
JNIEXPORT void JNICALL TI(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free(T(ptr)); }
JNIEXPORT jfloat JNICALL TI(nGetTemplateScore)(JNIEnv *env, jobject o, jlong ptr) { return T(ptr)->templateScore; }
JNIEXPORT jfloat JNICALL TI(nGetEyeGlassesScore)(JNIEnv *env, jobject o, jlong ptr) { return T(ptr)->eyeGlassesScore; }
JNIEXPORT void JNICALL TI(nSetTemplateScore)(JNIEnv *env, jobject o, jlong ptr, jfloat v) { T(ptr)->templateScore = v; }
JNIEXPORT void JNICALL TI(nSetEyeGlassesScore)(JNIEnv *env, jobject o, jlong ptr, jfloat v) { T(ptr)->eyeGlassesScore = v; }

/* ---- LivenessResult ---- */

#define LR(name) Java_com_zaldedor_sdk_extractor_LivenessResult_##name
#define L(ptr) ((Liveness *) (intptr_t) (ptr))

JNIEXPORT void JNICALL LR(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free(L(ptr)); }
JNIEXPORT jint JNICALL LR(nGetLivenessDiagnostic)(JNIEnv *env, jobject o, jlong ptr) { return L(ptr)->diagnostic; }
JNIEXPORT jint JNICALL LR(nGetLivenessHeadMovement)(JNIEnv *env, jobject o, jlong ptr) { return L(ptr)->headMovement; }
JNIEXPORT jint JNICALL LR(nGetPenalty)(JNIEnv *env, jobject o, jlong ptr) { return L(ptr)->penalty; }

/* ---- LivenessTimer: takes `count` samples, each at least duration/count ms after the previous ---- */

#define LT(name) Java_com_zaldedor_sdk_extractor_LivenessTimer_##name
#define TM(ptr) ((Timer *) (intptr_t) (ptr))

JNIEXPORT jlong JNICALL LT(nCreate)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) alloc(sizeof(Timer)); }
JNIEXPORT void JNICALL LT(nDestroy)(JNIEnv *env, jobject o, jlong ptr) { free(TM(ptr)); }
JNIEXPORT void JNICALL LT(nReset)(JNIEnv *env, jobject o, jlong ptr) { TM(ptr)->n = 0; }
JNIEXPORT jboolean JNICALL LT(nIsFull)(JNIEnv *env, jobject o, jlong ptr) { return TM(ptr)->n >= TM(ptr)->count; }

JNIEXPORT jboolean JNICALL LT(nSetValues)(JNIEnv *env, jobject o, jlong ptr, jint duration, jint count) {
    if (duration <= 0 || count <= 0 || count > MAX_CHALLENGE_FRAMES) return JNI_FALSE;
    TM(ptr)->duration = duration;
    TM(ptr)->count = count;
    TM(ptr)->n = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL LT(nAdd)(JNIEnv *env, jobject o, jlong ptr, jint timeMs) {
    Timer *t = TM(ptr);
    if (t->n >= t->count) return JNI_FALSE;
    if (t->n > 0 && timeMs < t->times[t->n - 1] + t->duration / t->count) return JNI_FALSE;
    t->times[t->n++] = timeMs;
    return JNI_TRUE;
}

/* ---- Extractor ---- */

#define EXT(name) Java_com_zaldedor_sdk_extractor_Extractor_##name
#define E(ptr) ((Extractor *) (intptr_t) (ptr))

JNIEXPORT jlong JNICALL EXT(nCreateWithConfiguration)(JNIEnv *env, jobject o, jlong cfg) {
    Extractor *ex = alloc(sizeof(Extractor));
    pthread_mutex_init(&ex->lock, NULL);
    ex->cfg = *(Config *) (intptr_t) cfg;
    return (jlong) (intptr_t) ex;
}

JNIEXPORT void JNICALL EXT(nDestroy)(JNIEnv *env, jobject o, jlong ptr) {
    if (ptr == 0) return;
    pthread_mutex_destroy(&E(ptr)->lock);
    free(E(ptr));
}

JNIEXPORT void JNICALL EXT(nInitStreamExtractionSmartWithExtractionOptions)(JNIEnv *env, jobject o, jlong ptr, jlong opt) {
    Extractor *ex = E(ptr);
    pthread_mutex_lock(&ex->lock);
    ex->streaming = 1;
    ex->rawTemplates = ((Options *) (intptr_t) opt)->rawTemplates;
    ex->samples = 0;
    ex->scoreSum = 0;
    memset(ex->gridSum, 0, sizeof ex->gridSum);
    pthread_mutex_unlock(&ex->lock);
}

JNIEXPORT void JNICALL EXT(nStopStreamExtraction)(JNIEnv *env, jobject o, jlong ptr) {
    pthread_mutex_lock(&E(ptr)->lock);
    E(ptr)->streaming = 0;
    pthread_mutex_unlock(&E(ptr)->lock);
}

/* One frame of the stream: good samples are added to the template being built */
JNIEXPORT jobject JNICALL EXT(nExtractNextSmart)(JNIEnv *env, jobject o, jlong ptr, jint format, jbyteArray pixels,
                                                 jint w, jint h, jint rotation) {
    Extractor *ex = E(ptr);
    if (!ex->streaming) { throwExtractor(env, EX_PROCESS_NOT_STARTED); return NULL; }
    jbyte grid[GRID];
    Result *r = analyseFrame(env, ex, format, pixels, w, h, grid);
    pthread_mutex_lock(&ex->lock);
    if (r->sampleDiagnostic == SD_OK) {
        ex->samples++;
        ex->scoreSum += r->facialScore;
        for (int i = 0; i < GRID; i++) ex->gridSum[i] += (unsigned char) grid[i];
        if (ex->rawTemplates > 0) {
            r->raw = malloc(GRID);
            r->rawLen = GRID;
            memcpy(r->raw, grid, GRID);
        }
    }
    if (ex->samples > 0) {
        r->tpl = malloc(GRID);
        r->tplLen = GRID;
        for (int i = 0; i < GRID; i++) r->tpl[i] = (jbyte) (ex->gridSum[i] / ex->samples);
        r->info.templateScore = ex->scoreSum / ex->samples;
        r->finalDiagnostic = FD_CREATED;
    } else {
        r->finalDiagnostic = FD_INSUFFICIENT;
    }
    pthread_mutex_unlock(&ex->lock);
    return newObject(env, "com/zaldedor/sdk/extractor/ExtractionResult", r);
}

JNIEXPORT void JNICALL EXT(nInitLivenessHMCCStabilization)(JNIEnv *env, jobject o, jlong ptr) {
    pthread_mutex_lock(&E(ptr)->lock);
    E(ptr)->stableFrames = 0;
    E(ptr)->hasLast = 0;
    pthread_mutex_unlock(&E(ptr)->lock);
}

/* The face counts as stabilized once its centre has moved less than 1/20 of its width over 3 frames */
JNIEXPORT jobject JNICALL EXT(nNextLivenessHMCCStabilization)(JNIEnv *env, jobject o, jlong ptr, jint format, jbyteArray pixels,
                                                              jint w, jint h, jint rotation, jint elapsedMs) {
    Extractor *ex = E(ptr);
    jbyte grid[GRID];
    Result *r = analyseFrame(env, ex, format, pixels, w, h, grid);
    pthread_mutex_lock(&ex->lock);
    if (!r->faceAvailable) {
        r->faceStabilizedStatus = ST_NONE;
        ex->stableFrames = 0;
        ex->hasLast = 0;
    } else if (r->sampleDiagnostic == SD_TOO_FAR || r->sampleDiagnostic == SD_TOO_CLOSE) {
        r->faceStabilizedStatus = r->sampleDiagnostic == SD_TOO_FAR ? ST_TOO_FAR : ST_TOO_CLOSE;
        ex->stableFrames = 0;
    } else {
        int cx = r->faceX + r->faceW / 2, cy = r->faceY + r->faceH / 2;
        int still = ex->hasLast && abs(cx - ex->lastCx) * 20 < r->faceW && abs(cy - ex->lastCy) * 20 < r->faceW;
        ex->stableFrames = still ? ex->stableFrames + 1 : 0;
        ex->lastCx = cx; ex->lastCy = cy; ex->hasLast = 1;
        r->faceStabilizedStatus = ex->stableFrames >= 3 ? ST_OK : ST_NOT_STABILIZED;
    }
    pthread_mutex_unlock(&ex->lock);
    return newObject(env, "com/zaldedor/sdk/extractor/ExtractionResult", r);
}

/* Draws the order of the four head movements asked for */
JNIEXPORT void JNICALL EXT(nInitLivenessHMCCSequence)(JNIEnv *env, jobject o, jlong ptr, jlong opt) {
    static int seeded;
    Extractor *ex = E(ptr);
    pthread_mutex_lock(&ex->lock);
    if (!seeded) { srand((unsigned) time(NULL)); seeded = 1; }
    int moves[4] = {HM_LEFT, HM_RIGHT, HM_UP, HM_DOWN};
    for (int i = 3; i > 0; i--) {
        int j = rand() % (i + 1), t = moves[i];
        moves[i] = moves[j];
        moves[j] = t;
    }
    memcpy(ex->sequence, moves, sizeof moves);
    ex->sequenceLen = 4;
    ex->sequencePos = 0;
    ex->expected = HM_NONE;
    ex->frames = ex->faceFrames = 0;
    pthread_mutex_unlock(&ex->lock);
}

/* The next movement of the sequence; the challenge frames gathered so far are dropped */
JNIEXPORT jobject JNICALL EXT(nNextLivenessHMCCSequence)(JNIEnv *env, jobject o, jlong ptr) {
    Extractor *ex = E(ptr);
    Liveness *l = alloc(sizeof(Liveness));
    pthread_mutex_lock(&ex->lock);
    l->headMovement = ex->sequenceLen > 0 ? ex->sequence[ex->sequencePos++ % ex->sequenceLen] : HM_NONE;
    ex->expected = l->headMovement;
    ex->frames = ex->faceFrames = 0;
    pthread_mutex_unlock(&ex->lock);
    l->diagnostic = LD_NOT_RATED;
    return newObject(env, "com/zaldedor/sdk/extractor/LivenessResult", l);
}

/* Records one frame of the challenge */
JNIEXPORT jobject JNICALL EXT(nNextLivenessHMCCImage)(JNIEnv *env, jobject o, jlong ptr, jint format, jbyteArray pixels,
                                                      jint w, jint h, jint rotation) {
    Extractor *ex = E(ptr);
    jbyte grid[GRID];
    Result *r = analyseFrame(env, ex, format, pixels, w, h, grid);
    pthread_mutex_lock(&ex->lock);
    if (ex->frames < MAX_CHALLENGE_FRAMES) {
        int i = ex->frames++;
        ex->fw[i] = r->faceAvailable ? r->faceW : 0;
        ex->cx[i] = r->faceX + r->faceW / 2;
        ex->cy[i] = r->faceY + r->faceH / 2;
        ex->score[i] = r->sampleDiagnostic == SD_OK ? r->facialScore : -1;
        memcpy(ex->grid[i], grid, GRID);
        if (r->faceAvailable) ex->faceFrames++;
    }
    pthread_mutex_unlock(&ex->lock);
    return newObject(env, "com/zaldedor/sdk/extractor/ExtractionResult", r);
}

/*
 * Rates the challenge: the face must be found in at least half of the timer's samples, and its centre
 * must travel at least a quarter of the face width, mostly along the asked direction (frame
 * coordinates: up is towards row 0, left towards column 0). On success the template comes from the
 * best frame and livenessImageIndex points at it.
 */
JNIEXPORT jobject JNICALL EXT(nEvaluateLivenessHMCChallenge)(JNIEnv *env, jobject o, jlong ptr, jlong timerPtr) {
    Extractor *ex = E(ptr);
    Timer *timer = TM(timerPtr);
    Result *r = alloc(sizeof(Result));
    r->livenessImageIndex = -1;
    pthread_mutex_lock(&ex->lock);
    int first = -1, last = -1, best = -1;
    for (int i = 0; i < ex->frames; i++) {
        if (ex->fw[i] == 0) continue;
        if (first < 0) first = i;
        last = i;
        if (ex->score[i] >= 0 && (best < 0 || ex->score[i] > ex->score[best])) best = i;
    }
    if (ex->faceFrames * 2 < timer->count || first < 0) {
        r->livenessDiagnostic = LD_INSUFFICIENT;
    } else {
        int dx = ex->cx[last] - ex->cx[first], dy = ex->cy[last] - ex->cy[first];
        int reach = ex->fw[first] / 4, moved = 0;
        if (abs(dx) >= reach || abs(dy) >= reach) {
            if (abs(dx) > abs(dy)) moved = dx < 0 ? HM_LEFT : HM_RIGHT;
            else moved = dy < 0 ? HM_UP : HM_DOWN;
        }
        r->livenessDiagnostic = moved == HM_NONE ? LD_NO_MOVEMENT : moved == ex->expected ? LD_DETECTED : LD_WRONG_DIRECTION;
    }
    if (r->livenessDiagnostic == LD_DETECTED && best >= 0) {
        r->livenessImageIndex = best;
        r->tpl = malloc(GRID);
        r->tplLen = GRID;
        memcpy(r->tpl, ex->grid[best], GRID);
        r->raw = malloc(GRID);
        r->rawLen = GRID;
        memcpy(r->raw, ex->grid[best], GRID);
        r->info.templateScore = ex->score[best];
        r->facialScore = ex->score[best];
        r->finalDiagnostic = FD_CREATED;
    }
    ex->frames = ex->faceFrames = 0;
    pthread_mutex_unlock(&ex->lock);
    return newObject(env, "com/zaldedor/sdk/extractor/ExtractionResult", r);
}
