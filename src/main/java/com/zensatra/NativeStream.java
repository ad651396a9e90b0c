package com.zensatra;

import android.content.res.AssetManager;

/**
 * JNI entry points of the game's native library libNativeStream. AcmeisGameActivity loads the
 * library (System.loadLibrary("NativeStream")) before the first call. The native side exports
 * Java_com_zensatra_NativeStream_*, so this class keeps its package and name.
 */
public final class NativeStream {

    private NativeStream() {
    }

    /**
     * Hands the APK's AssetManager to the native code, which reads the bundled assets through it.
     */
    public static native void SetAssetManager(AssetManager assetManager);
}
