/*
 * JniQdBus: the cache server protocol's body encoding for QdBusApp.enBody/deBody.
 * enBody returns the Base64 of the body's UTF-8 bytes; deBody reverses it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Java's modified UTF-8 differs from UTF-8 only outside the BMP and for NUL; go through String.getBytes. */
static jbyteArray utf8_bytes(JNIEnv *env, jstring s) {
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring utf8_string(JNIEnv *env, const unsigned char *data, jsize len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) data);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_org_dorrenex_qdbus_QdBusApp_enBody(JNIEnv *env, jclass cls, jstring body) {
    if (body == NULL) return NULL;
    jbyteArray array = utf8_bytes(env, body);
    jsize len = (*env)->GetArrayLength(env, array);
    unsigned char *in = (unsigned char *) (*env)->GetByteArrayElements(env, array, NULL);
    char *out = malloc(((size_t) len + 2) / 3 * 4 + 1);
    jsize i, o = 0;
    for (i = 0; i < len; i += 3) {
        unsigned int n = in[i] << 16 | (i + 1 < len ? in[i + 1] << 8 : 0) | (i + 2 < len ? in[i + 2] : 0);
        out[o++] = B64[n >> 18 & 63];
        out[o++] = B64[n >> 12 & 63];
        out[o++] = i + 1 < len ? B64[n >> 6 & 63] : '=';
        out[o++] = i + 2 < len ? B64[n & 63] : '=';
    }
    out[o] = 0;
    (*env)->ReleaseByteArrayElements(env, array, (jbyte *) in, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_org_dorrenex_qdbus_QdBusApp_deBody(JNIEnv *env, jclass cls, jstring body) {
    if (body == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, body, NULL);
    size_t len = strlen(in);
    unsigned char *out = malloc(len / 4 * 3 + 3);
    unsigned int n = 0, bits = 0;
    jsize o = 0;
    for (size_t i = 0; i < len; i++) {
        const char *p = in[i] ? strchr(B64, in[i]) : NULL;
        if (p == NULL) continue; /* padding, line breaks */
        n = n << 6 | (unsigned int) (p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (unsigned char) (n >> bits & 0xFF);
        }
    }
    (*env)->ReleaseStringUTFChars(env, body, in);
    jstring result = utf8_string(env, out, o);
    free(out);
    return result;
}
