/* Stand-in for ImgFun, the SDK's native picture-book matcher (com.lannezo.robot.utils.ImageHandle),
 * which can be had nowhere. One JNI function for each native method the code calls, with neutral
 * answers: objects are created and destroyed, nothing is ever matched, feature files are left as
 * they are and no image is saved. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(name) Java_com_lannezo_robot_utils_ImageHandle_##name

JNIEXPORT jlong JNICALL FN(nativeCreateObj)(JNIEnv *env, jclass cls, jstring bin, jstring param, jobject context) {
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT void JNICALL FN(nativeDestroyObj)(JNIEnv *env, jclass cls, jlong alg) {
    free((void *) (intptr_t) alg);
}

JNIEXPORT jstring JNICALL FN(nativeGetVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "ImgFun stand-in 0");
}

JNIEXPORT jstring JNICALL FN(nativeGetLog)(JNIEnv *env, jclass cls, jlong alg) {
    return (*env)->NewStringUTF(env, "ImgFun stand-in: no matcher");
}

JNIEXPORT jlong JNICALL FN(nativeLoadFeatures)(JNIEnv *env, jclass cls, jlong alg, jstring path, jboolean usecheck) {
    return 0;
}

/* Features are "extracted" (a positive answer) so the caller goes on to search, and finds nothing. */
JNIEXPORT jlong JNICALL FN(nativeCheckImgForFea)(JNIEnv *env, jclass cls, jlong alg, jlong input, jlong output,
        jboolean mapping, jboolean flatten, jboolean ori, jboolean adaptive) {
    return 1;
}

JNIEXPORT jintArray JNICALL FN(nativeCheckImg)(JNIEnv *env, jclass cls, jlong alg, jboolean mapping, jboolean flatten,
        jstring name, jboolean ori) {
    return (*env)->NewIntArray(env, 0);
}

JNIEXPORT void JNICALL FN(nativeWarpImage)(JNIEnv *env, jclass cls, jlong alg, jlong input, jboolean resize) {
}

JNIEXPORT jlong JNICALL FN(nativeVerifyCheck)(JNIEnv *env, jclass cls, jlong alg, jlong index) {
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeGetFeatureSize)(JNIEnv *env, jclass cls, jstring path) {
    return 0;
}

JNIEXPORT jlong JNICALL FN(nativeFixFeaturesDB)(JNIEnv *env, jclass cls, jstring fix, jstring main, jstring output, jint offset) {
    return 0;
}

JNIEXPORT jlong JNICALL FN(nativeRmFeaturesDB)(JNIEnv *env, jclass cls, jstring fix, jstring main, jint offset) {
    return 0;
}

JNIEXPORT jbyteArray JNICALL FN(nativeGetFeatureFromDB)(JNIEnv *env, jclass cls, jstring path, jint offset, jint size) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jlong JNICALL FN(nativeSaveImg)(JNIEnv *env, jclass cls, jlong image, jstring path) {
    return -1;
}

JNIEXPORT jlong JNICALL FN(nativeSaveOriImg)(JNIEnv *env, jclass cls, jlong image, jstring path) {
    return -1;
}
