package com.zensatra.support;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start-up logo: a black layer over the Unity view that plays the logo video while the game
 * loads. It stays until the C# side reports the end of loading (CSharpEnd, through
 * AcmeisGameActivity.CloseLogoView). The video is found like the other game files: a hot-update
 * copy under Updates/Asset/ first, then the bundled asset Asset/&lt;fileName&gt;. When it is missing
 * or cannot be played, the black layer alone is shown.
 */
public class SplashSupport {
    private static final String TAG = "SplashSupport";

    /** The splash on screen, or null when none is shown. Touched on the UI thread only. */
    public static SplashSupport mInstance;

    private final Activity activity;
    private final UnityPlayer unityPlayer;
    private FrameLayout layout;
    private VideoView videoView;

    private SplashSupport(Activity activity, UnityPlayer unityPlayer) {
        this.activity = activity;
        this.unityPlayer = unityPlayer;
    }

    /**
     * Shows the logo over unityPlayer on the UI thread. A splash already shown is ended first, so
     * there is one at a time.
     */
    public static void Create(final Activity activity, final UnityPlayer unityPlayer, final String fileName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInstance != null) {
                    mInstance.CSharpEnd();
                }
                SplashSupport splash = new SplashSupport(activity, unityPlayer);
                mInstance = splash;
                splash.show(fileName);
            }
        });
    }

    private void show(String fileName) {
        layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        // The layer takes the touches, so the game underneath gets none while the logo is up.
        layout.setClickable(true);
        unityPlayer.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        File video = copyToCache(fileName);
        if (video == null) {
            Log.w(TAG, "logo not found: " + fileName);
            return;
        }
        videoView = new VideoView(activity);
        layout.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnErrorListener((mp, what, extra) -> {
            // The black layer stays; returning true keeps the player's own error dialog away.
            Log.w(TAG, "logo cannot be played: " + fileName + " (" + what + "," + extra + ")");
            return true;
        });
        videoView.setVideoPath(video.getAbsolutePath());
        videoView.start();
        Log.d(TAG, "logo shown: " + fileName);
    }

    /**
     * VideoView plays files and URLs but not packed assets, so the logo is copied to the cache
     * directory once per show. Returns null when the logo cannot be found or copied.
     */
    private File copyToCache(String fileName) {
        InputStream in = NativeResUtil.getResPath(activity, fileName);
        if (in == null) {
            return null;
        }
        File out = new File(activity.getCacheDir(), "splash_" + new File(fileName).getName());
        try (InputStream is = in; OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException e) {
            Log.e(TAG, "logo copy failed: " + fileName, e);
            return null;
        }
    }

    /** Ends the splash: stops the video and removes the layer. Call on the UI thread. */
    public void CSharpEnd() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
            layout = null;
        }
        if (mInstance == this) {
            mInstance = null;
        }
        Log.d(TAG, "logo closed");
    }
}
