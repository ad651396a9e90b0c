/*
 * Reports changes in the device's image media store to Unity as a screenshot notification.
 * getInstance creates one process-wide instance holding an Activity. initListen installs a
 * callback that sends "OnScreenShot" to the Unity object "Main", then registers observers on the
 * internal and external image URIs; their callbacks arrive on the main looper. pauseListen and
 * resumeListen toggle a flag that mutes messages without unregistering anything. stopListen
 * unregisters both observers and drops the callback. Any change under those URIs triggers a
 * notification, and the public setup methods must be called on the main thread.
 */
package com.zensatra.acmeis;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 截屏监听类。
 */
public class ScreenShotListener {

    /**
     * Unity GameObject and method names passed to UnitySendMessage; they must match the receiving
     * script on the Unity side.
     */
    public static final String NOTIFY_COMPONENT_NAME = "Main";

    public static final String NOTIFY_SCREEN_SHOT = "OnScreenShot";

    private static final String TAG = "ScreenShotListener";

    /**
     * Passed to both observers so onChange, and therefore the Unity message, runs on the main
     * thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    private OnScreenShotListener mListener;
    private Activity mContext;
    private boolean isInBackGround;
    public interface OnScreenShotListener {
        void onShot();
    }

    /**
     * Only the first Activity passed to getInstance is stored; later calls return this instance
     * and ignore their argument.
     */
    private static ScreenShotListener screenShotListener;

    public static ScreenShotListener getInstance(Activity context) {
        assertInMainThread();
        if (screenShotListener == null) {
            screenShotListener = new ScreenShotListener(context);
        }
        return screenShotListener;
    }

    public void initListen() {
        screenShotListener.setListener(new ScreenShotListener.OnScreenShotListener() {
            @Override
            public void onShot() {
                // Changes seen while paused are dropped, not queued, so nothing is sent after
                // resuming for shots taken in the background.
                if (isInBackGround) return;
                UnityPlayer.UnitySendMessage(
                        NOTIFY_COMPONENT_NAME, NOTIFY_SCREEN_SHOT, "");
            }
        });

        // startListen overwrites the observer fields, so call stopListen before starting again or
        // earlier registrations can no longer be removed through stopListen.
        screenShotListener.startListen();
    }

    private ScreenShotListener(Activity context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        mContext = context;
    }

    public void startListen() {
        assertInMainThread();
        // Registered with notifyForDescendants true, so inserts under any item URI below these
        // collections also fire onChange.
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mUiHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mUiHandler);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        assertInMainThread();
        // Each unregister is wrapped separately, so a failure on one still lets the other be
        // removed; nulling the fields makes a second stopListen do nothing.
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        // Clearing the callback means a later restart needs initListen, not just startListen, or
        // onChange fires with no listener to call.
        mListener = null;
    }

    public void pauseListen() {
        isInBackGround = true;
    }

    public void resumeListen() {
        isInBackGround = false;
    }

    private class MediaContentObserver extends ContentObserver {

        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "onChange: 观察媒体数据库的改变");
            handleMediaContentChange(mContentUri);
        }
    }

    /**
     * Every observed change calls the listener, whichever of the two URIs reported it.
     */
    private void handleMediaContentChange(Uri contentUri) {
        if (null != mListener) {
            mListener.onShot();
        }
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            // A frame is named only when the trace has exactly four entries; otherwise the
            // exception message ends in "null".
            if (elements != null && elements.length == 4) {
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }
}
