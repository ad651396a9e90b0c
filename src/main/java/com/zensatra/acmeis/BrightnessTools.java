package com.zensatra.acmeis;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

/**
 * Screen brightness of the game window, on the system's scale 0..255. Only this window changes;
 * the system setting stays as it is.
 */
public class BrightnessTools {
    private static final String TAG = "BrightnessTools";
    private static final int MAX = 255;

    /**
     * Raises (delta &gt; 0) or lowers the window brightness by delta steps of 1/255, from the
     * window's own level or, while it follows the system, the system level. The result stays
     * within 1..255 so the screen never goes fully dark. Call on the UI thread.
     */
    public static void addBrightness(Activity activity, int delta) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        int current;
        if (lp.screenBrightness >= 0) {
            current = Math.round(lp.screenBrightness * MAX);
        } else {
            current = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, MAX / 2);
        }
        int target = Math.max(1, Math.min(MAX, current + delta));
        lp.screenBrightness = target / (float) MAX;
        activity.getWindow().setAttributes(lp);
        Log.d(TAG, "brightness " + current + " -> " + target);
    }
}
