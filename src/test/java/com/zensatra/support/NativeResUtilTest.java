/*
 * Checks the lookup order of NativeResUtil.getFileContent: a file under Updates/Asset/ in the
 * external files folder wins over the bundled Asset/ copy, the bundled copy is used otherwise, and
 * a name found in neither gives null.
 */
package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** G19: a hot-update file under the external files' Updates/Asset/ is read before the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class NativeResUtilTest {
    /**
     * A single line, so it equals the returned text with no line breaks to strip.
     */
    private static final String BAND = "{\"AndroidScreenFit\":{\"Min\":1.0,\"Max\":3.0,\"LessMin\":1.0,\"MoreMax\":3.0}}";

    private static void update(Application app, String name, String content) throws Exception {
        // The update folder sits under the application's external files folder, where the lookup
        // is expected to find it.
        File file = new File(app.getExternalFilesDir(""), "Updates/Asset/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theBundledAssetServesWhenThereIsNoUpdateAndAMissingFileIsNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String bundled;
        try (InputStream in = activity.getAssets().open("Asset/GameConfig.json")) {
            // Line breaks are dropped, as getFileContent is expected to return the file's text on
            // one line.
            bundled = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\r?\n", "");
        }
        assertEquals(bundled, NativeResUtil.getFileContent(activity, "GameConfig.json"));
        assertNull(NativeResUtil.getFileContent(activity, "Missing.json"));
        // The update is written after the bundled reads, so a later read must see the new file
        // without any caching between calls.
        update(activity.getApplication(), "GameConfig.json", BAND);
        assertEquals(BAND, NativeResUtil.getFileContent(activity, "GameConfig.json"));
    }
}
