package com.zensatra.support;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Delivers named callbacks from Java to the game's Lua layer. The game talks to Unity through
 * UnitySendMessage on the "Main" GameObject (as the screen, edit-box and screenshot messages do);
 * a callback goes the same way, with the callback name as the method and the payload as its
 * argument. UnitySendMessage queues the call for the engine, so this may be called from any thread.
 */
public class LuaNativeBridge {
    private static final String TAG = "LuaNativeBridge";
    public static final String NOTIFY_COMPONENT_NAME = "Main";

    /**
     * callbackName is the Lua handler, e.g. "OnLoginSDKCallback"; payload is its text argument
     * (JSON or "key|true"), where null is sent as "".
     */
    public static void InvokeCallback(String callbackName, String payload) {
        String arg = payload == null ? "" : payload;
        Log.d(TAG, "InvokeCallback " + callbackName + " " + arg);
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, callbackName, arg);
    }
}
