/*
 * Stand-in for the game's native library libNativeStream.so (prebuilt, not in the tree), which
 * com.zensatra.NativeStream binds to. Only the native methods that class declares are here.
 * SetAssetManager keeps a global reference to the APK's AssetManager, the handle the real library
 * reads the bundled assets through, replacing the one it held, and reports the hand-over on
 * standard output.
 */
#include <jni.h>
#include <stdio.h>

static jobject asset_manager = NULL;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_zensatra_NativeStream_SetAssetManager(JNIEnv *env, jclass clazz, jobject am) {
    (void) clazz;
    if (asset_manager != NULL) {
        (*env)->DeleteGlobalRef(env, asset_manager);
        asset_manager = NULL;
    }
    if (am != NULL) {
        asset_manager = (*env)->NewGlobalRef(env, am);
    }
    printf("NativeStream SetAssetManager %s\n", asset_manager != NULL ? "set" : "cleared");
    fflush(stdout);
}
