#include <jni.h>
#include <stdint.h>
#include <stdio.h>

static uint64_t fnv1a(uint64_t hash, const char *bytes) {
    for (; *bytes; bytes++) {
        hash ^= (unsigned char) *bytes;
        hash *= 0x100000001b3ULL;
    }
    return hash;
}

/* The AES key for a build flag and a signing certificate: 64-bit FNV-1a over the bytes of flag,
 * then of sig, as 16 lowercase hex digits (16 bytes: an AES-128 key). */
JNIEXPORT jstring JNICALL
Java_shop_amusic_mall_MainActivity_getKey(JNIEnv *env, jobject thiz, jstring flag, jstring sig) {
    const char *flagBytes = (*env)->GetStringUTFChars(env, flag, NULL);
    const char *sigBytes = (*env)->GetStringUTFChars(env, sig, NULL);
    uint64_t hash = fnv1a(fnv1a(0xcbf29ce484222325ULL, flagBytes), sigBytes);
    (*env)->ReleaseStringUTFChars(env, flag, flagBytes);
    (*env)->ReleaseStringUTFChars(env, sig, sigBytes);
    char key[17];
    snprintf(key, sizeof key, "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, key);
}
