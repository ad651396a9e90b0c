/*
 * Hands a game image and text to other apps through the system share sheet. init must be called
 * first to store the Activity that openShare uses. openShare parses a JSON string for imagePath,
 * type, title and content, turns the path into a content URI through the app's FileProvider, and
 * starts a chooser for an ACTION_SEND image intent. The platform-named methods each log their
 * arguments and decode the given path into a bitmap.
 */
package com.zensatra.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GameShareUtil {
    private static String Tag = "share_jnicall";
    private static Activity mainActivity;

    public static void init(Activity mainActivity){
        GameShareUtil.mainActivity = mainActivity;
    }

    public static void openShare(String param) {
        Log.i(Tag, param);

        String imagePath = "";
        String type = "";
        String title = "";
        String content = "";

        try {
            JSONObject jsonObject = new JSONObject(param);
            // Missing or empty keys keep the empty default; a parse failure leaves all four empty
            // and the share is still attempted.
            if (!jsonObject.optString("imagePath").equals("")){
                imagePath = jsonObject.optString("imagePath");
            }
            if (!jsonObject.optString("type").equals("")){
                type = jsonObject.optString("type");
            }
            if (!jsonObject.optString("title").equals("")){
                title = jsonObject.optString("title");
            }
            if (!jsonObject.optString("content").equals("")){
                content = jsonObject.optString("content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs outside the try, so a missing init call fails here with a
        // NullPointerException. The authority must match the FileProvider declared for this
        // package.
        String authority = mainActivity.getPackageName() + ".fileprovider";
        try {
            Log.i(Tag, "调用系统分享接口 :" + authority);
            File file = new File(imagePath);
            // Errors from building the URI or starting the chooser are printed and swallowed;
            // nothing is reported to the caller.
            Uri uri = FileProvider.getUriForFile(mainActivity, authority, file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Lets the receiving app read the content URI without storage access of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivity(Intent.createChooser(shareIntent, "Share to..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void facebookShare(String param) {
        Log.i(Tag, "=facebookShare :=" + param);
        Bitmap[] image = new Bitmap[1];

        image[0] = BitmapFactory.decodeFile(param);
    }

    public static void lineShare(String param1, String param2, String param3) {
        Log.i(Tag, "=lineShare :=" + param1 + "=:=" + param2 + "=:=" + param3);
        Bitmap[] image = new Bitmap[1];

        image[0] = BitmapFactory.decodeFile(param1);

    }

    public static void instagramShare(String param) {
        Log.i(Tag, "=instagramShare :=" + param);

        Bitmap[] image = new Bitmap[1];
        image[0] = BitmapFactory.decodeFile(param);
    }

    public static void discordShare(String param) {
        Log.i(Tag, "=discordShare :=" + param);
        Bitmap[] image = new Bitmap[1];

        image[0] = BitmapFactory.decodeFile(param);
    }

}
