/*
 * Checks that a share request from the game opens the system share sheet: a chooser wraps an image
 * send whose stream is a FileProvider content URI with read permission granted, and the receiving
 * side can query that URI for the file's name and size. The second test checks that a path outside
 * the provider's folders and unparsable JSON both start no activity. Because FileProvider keeps
 * its resolved folders in a static map, that map is emptied before each test.
 */
package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import host.GameHost;

/** G18: the game shares an image through the system share sheet and the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class GameShareUtilTest {

    @Before
    public void newProcess() {
        // FileProvider keeps the folders it resolved for the process; each test has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void gameSharesAnImageThroughTheFileProvider() throws Exception {
        // The share runs through the booted game activity, so the provider and manifest setup are
        // the app's own.
        GameHost host = GameHost.boot();
        File image = new File(host.game.getExternalFilesDir(null), "shot.png");
        // Four bytes are written, so the provider must later report a size of 4.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G'};
        Files.write(image.toPath(), bytes);
        // With a dot in the name, host.call looks the class up as a game class and invokes its
        // static method. The JSON is built by concatenation, so the path must hold no quotes or
        // backslashes.
        host.call("GameShareUtil.openShare", "{\"imagePath\":\"" + image + "\",\"type\":\"1\",\"title\":\"t\",\"content\":\"c\"}");

        // The chooser has to be the first activity the share started.
        Intent chooser = shadowOf(host.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Masking keeps only the read-grant bit, so other flags on the send intent do not fail the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider's authority, then the external_files path name standing for the external
        // files folder, then the file name.
        assertEquals("content://com.zensatra.acmeis.fileprovider/external_files/shot.png", uri.toString());
        // the app that receives it finds the image through the provider
        try (Cursor cursor = host.game.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shot.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void noShareSheetForAFileOutsideTheSharedFoldersOrForBadJson() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameShareUtil.init(activity);
        // A file under no shared folder gets no content URI, so no share sheet opens.
        GameShareUtil.openShare("{\"imagePath\":\"/etc/hostname\"}");
        GameShareUtil.openShare("not json");
        // Null means neither call above started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
