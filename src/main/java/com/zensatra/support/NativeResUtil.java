/*
 * Resolves resource files by checking an update directory under the app's external files folder
 * before the packaged assets, and reads text files through that lookup. Both lookups use the same
 * relative name under an Asset/ prefix.
 */
package com.zensatra.support;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NativeResUtil {
    private static final String TAG = "";
    private static final String ASSETS_PATH = "Asset/";
    private static final String UPDATE_PATH = "/Updates/" + ASSETS_PATH;

    /**
     * Joins lines without separators, so line breaks are lost; returns null if the file cannot be
     * found or read.
     */
    public static String getFileContent(Activity activity, String fileName) {
        String content = null;
        try {
            InputStream is = getResPath(activity, fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
            is.close();
            content = text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Example: "Loading/loading1.png" is tried as <external files
     * dir>/Updates/Asset/Loading/loading1.png, then as the asset Asset/Loading/loading1.png, and
     * null comes back if neither opens. The caller closes the returned stream.
     */
    public static InputStream getResPath(Activity activity, String fileName) {
        InputStream stream = null;
        try {
            // Null when external storage is unavailable, in which case only the assets are tried.
            File dir = activity.getExternalFilesDir("");
            if (dir != null) {
                String path = dir.getAbsolutePath() + UPDATE_PATH + fileName;
                Log.d("path", path);
                File file = new File(path);
                if (file.exists()) {
                    return new FileInputStream(file);
                }
            }

            // update no this file, use assets file
            stream = activity.getAssets().open(ASSETS_PATH + fileName);
        } catch (Exception e) {
            stream = null;
            Log.e(TAG, "get res path error:" + fileName);
        }

        return stream;
    }
}
