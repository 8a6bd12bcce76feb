/*
 * Stand-in for the app's own native library libnative-lib.so, which is not in the tree. Each
 * getter of ObjectFactory returns the value of a setting (an environment variable), and only to
 * the package signed with the certificate that the setting GTCT_CERT_SHA1 names: for any other
 * signing key it returns an empty string, as the real library gives a re-signed app wrong keys.
 *   getWebApiKey   GTCT_WEB_API_KEY   the token header of the web service
 *   getFBAuth      GTCT_FB_AUTH       the chat sign-in, "<email>_<password>"
 *   getStatus      GTCT_STATUS
 *   getRazorpayKey GTCT_RAZORPAY_KEY
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring setting(JNIEnv *env, jstring key, const char *name) {
    const char *expected = getenv("GTCT_CERT_SHA1");
    const char *value = getenv(name);
    const char *given = (*env)->GetStringUTFChars(env, key, NULL);
    int signedRight = expected != NULL && given != NULL && strcmp(expected, given) == 0;
    if (given != NULL) {
        (*env)->ReleaseStringUTFChars(env, key, given);
    }
    return (*env)->NewStringUTF(env, signedRight && value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_alsavio_gtct_utils_ObjectFactory_getWebApiKey(JNIEnv *env, jobject self, jstring key) {
    return setting(env, key, "GTCT_WEB_API_KEY");
}

JNIEXPORT jstring JNICALL Java_com_alsavio_gtct_utils_ObjectFactory_getFBAuth(JNIEnv *env, jobject self, jstring key) {
    return setting(env, key, "GTCT_FB_AUTH");
}

JNIEXPORT jstring JNICALL Java_com_alsavio_gtct_utils_ObjectFactory_getStatus(JNIEnv *env, jobject self, jstring key) {
    return setting(env, key, "GTCT_STATUS");
}

JNIEXPORT jstring JNICALL Java_com_alsavio_gtct_utils_ObjectFactory_getRazorpayKey(JNIEnv *env, jobject self, jstring key) {
    return setting(env, key, "GTCT_RAZORPAY_KEY");
}
