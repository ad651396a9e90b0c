/*
 * Shows a non-cancelable loading dialog on a transparent background, holding two looping frame
 * animations: a centered logo and, 40 px below it, a download indicator. Frames are numbered PNGs
 * fetched through NativeResUtil.getResPath, so a file in the update folder overrides the packaged
 * asset. show returns the dialog already displayed, and the caller has to dismiss it because the
 * user cannot cancel it.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class LoadingViewUtil {
    /**
     * Builds the view tree in code using the dialog's context and displays it immediately.
     */
    public static Dialog show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        Context dialogContext = dialog.getContext();
        RelativeLayout loadingLayout = new RelativeLayout(dialogContext);
        RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        spinnerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.setLayoutParams(spinnerLayoutParams);
        // Called before setContentView, which requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // The dialog window does not take input focus.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }

        ImageView logoView = new ImageView(dialogContext);
        logoView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoView.setLayoutParams(layoutParams);
        loadingLayout.addView(logoView);
        // Logo frames advance every 250 ms and the download frames below advance every 125 ms.
        showFrameAnim(activity, logoView, "Loading/loading%d.png", 250);
        ImageView downloadView = new ImageView(dialogContext);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed under the logo through its generated id, which is why the logo gets setId.
        layoutParams.addRule(RelativeLayout.BELOW, logoView.getId());
        layoutParams.topMargin = 40;
        downloadView.setLayoutParams(layoutParams);
        loadingLayout.addView(downloadView);
        showFrameAnim(activity, downloadView, "Loading/download%d.png",125);
        dialog.setContentView(loadingLayout);
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    private static void showFrameAnim(Activity activity, ImageView imageView, String fileTemplate, int frameTime) {
        AnimationDrawable animation = new AnimationDrawable();
        // Loads frames 1, 2, and so on up to 99, stopping at the first missing file. Example: with
        // loading1.png to loading3.png present, the loop stops at i = 4, and at 250 ms per frame
        // one cycle lasts 750 ms.
        for (int i = 1; i < 100; ++i) {
            InputStream inputStream = NativeResUtil.getResPath(activity, String.format(fileTemplate, i));
            if (inputStream == null) {
                break;
            }
            Drawable drawable = getDrawableFromFile(activity, inputStream);
            try {
                // decodeStream has consumed the stream, so it is closed here; a close failure is
                // ignored.
                inputStream.close();
            } catch (IOException ignored) {
            }

            if (drawable != null) {
                animation.addFrame(drawable, frameTime);
            }
        }
        // Loops until the dialog goes away.
        animation.setOneShot(false);

        imageView.setImageDrawable(animation);
        animation.start();
    }

    private static Drawable getDrawableFromFile(Activity activity, InputStream inputStream) {
        // A stream that does not decode gives a null bitmap, which is still wrapped in a drawable.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }
}
