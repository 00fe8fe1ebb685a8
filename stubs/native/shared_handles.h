/*
 * Shared by the JNI stand-ins of the engines (smma.c, tssv.c): one native object behind several
 * deletable handles, as the engines' SWIG smart pointers hand them to Java.
 */
#ifndef STANDIN_SHARED_HANDLES_H
#define STANDIN_SHARED_HANDLES_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <pthread.h>

/* ---- shared handles: one object, several deletable handles (SWIG smart pointers) ---- */

typedef struct {
    int refs;
    void (*free_fn)(void *);
    void *data;
} shared_obj;

typedef struct {
    shared_obj *obj;
} shared_ref;

static pthread_mutex_t ref_lock = PTHREAD_MUTEX_INITIALIZER;

static jlong new_ref(void *data, void (*free_fn)(void *)) {
    shared_obj *obj = malloc(sizeof *obj);
    shared_ref *ref = malloc(sizeof *ref);
    if (!obj || !ref) { free(obj); free(ref); return 0; }
    obj->refs = 1;
    obj->free_fn = free_fn;
    obj->data = data;
    ref->obj = obj;
    return (jlong)(intptr_t)ref;
}

static jlong upcast_ref(jlong handle) {
    shared_ref *ref = (shared_ref *)(intptr_t)handle;
    shared_ref *copy;
    if (!ref) return 0;
    copy = malloc(sizeof *copy);
    if (!copy) return 0;
    pthread_mutex_lock(&ref_lock);
    ref->obj->refs++;
    pthread_mutex_unlock(&ref_lock);
    copy->obj = ref->obj;
    return (jlong)(intptr_t)copy;
}

static void delete_ref(jlong handle) {
    shared_ref *ref = (shared_ref *)(intptr_t)handle;
    int left;
    if (!ref) return;
    pthread_mutex_lock(&ref_lock);
    left = --ref->obj->refs;
    pthread_mutex_unlock(&ref_lock);
    if (left == 0) {
        if (ref->obj->free_fn) ref->obj->free_fn(ref->obj->data);
        free(ref->obj);
    }
    free(ref);
}

#endif
