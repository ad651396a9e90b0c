/*
 * Checks how the game activity fits the Unity player into an aspect-ratio band. The band is
 * bundled by default and can be overridden by GameConfig.json in the external Updates/Asset
 * directory, together with the fullBgName.png background. Results are read from the
 * OnScreenChanged messages, from GetUnityViewPosX/Y, and from the children of the player's parent,
 * where a background image sits at index 0 whenever the player does not fill the screen. After
 * each test the update files are deleted and the cached static gameCfg is cleared, so the next
 * boot reads the configuration again.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ScreenFitTest {
    /**
     * The hot-update asset directory under the app's external files dir, where both override files
     * are written.
     */
    private final File updates = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "Updates/Asset");

    @After
    public void clearUpdates() throws Exception {
        new File(updates, "GameConfig.json").delete();
        new File(updates, "fullBgName.png").delete();
        forgetGameConfig();
    }

    @Test
    public void fitsTheBundledBandFromTheStartAndRefitsOnAConfigurationChange() throws Exception {
        GameHost host = GameHost.boot();
        // the default screen 320x470 (1.47) is wider than the band 1.77..2.5: narrowed to 470/1.77
        assertEquals("Main OnScreenChanged 265,470", last("Main OnScreenChanged"));
        // (320 - 265) / 2 is 27.5, and the player is placed at x 27, centred horizontally.
        assertEquals(27, host.call("GetUnityViewPosX"));
        // Child 0 of the player's parent is the background image shown in the bars.
        ImageView background = (ImageView) parent(host).getChildAt(0);
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());

        // 720 / 360 = 2.0 lies inside 1.77..2.5, so the player fills the screen at x 0 and the
        // background is removed, leaving one child.
        host.screen("w360dp-h720dp");
        host.settle(300);
        assertEquals("Main OnScreenChanged 360,720", last("Main OnScreenChanged"));
        assertEquals(0, host.call("GetUnityViewPosX"));
        assertEquals(1, parent(host).getChildCount());

        // The trim-memory level is forwarded to the game unchanged.
        host.game.onTrimMemory(15);
        assertEquals("Main OnTrimMemory 15", last("Main OnTrimMemory"));
    }

    @Test
    public void readsTheBandAndTheBackgroundFromTheHotUpdateAndShortensTallScreens() throws Exception {
        // mkdirs returns false when the directory already exists, so either outcome counts as
        // ready.
        assertTrue(updates.mkdirs() || updates.isDirectory());
        Files.write(new File(updates, "GameConfig.json").toPath(),
                "{\"AndroidScreenFit\":{\"Min\":1.3,\"Max\":1.6,\"LessMin\":1.4,\"MoreMax\":1.5}}".getBytes(StandardCharsets.UTF_8));
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(updates, "fullBgName.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared before boot so the new GameConfig.json is read instead of a cached one.
        forgetGameConfig();
        GameHost host = GameHost.boot();
        // 470/320 = 1.47 lies inside the updated band 1.3..1.6: the view fills the screen, no bars
        assertEquals("Main OnScreenChanged 320,470", last("Main OnScreenChanged"));
        assertEquals(1, parent(host).getChildCount());

        // 600/320 = 1.875 is taller than Max: the height becomes 320*1.5 = 480, centred (top 60)
        host.screen("w320dp-h600dp");
        host.settle(300);
        assertEquals("Main OnScreenChanged 320,480", last("Main OnScreenChanged"));
        assertEquals(60, host.call("GetUnityViewPosY"));
        // The background now comes from the 4x4 red PNG in the update directory rather than the
        // bundled image.
        Bitmap background = ((BitmapDrawable) ((ImageView) parent(host).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(4, background.getWidth());
        assertEquals(Color.RED, background.getPixel(1, 1));
    }

    /**
     * The ViewGroup holding the Unity player, which also holds the background image when there are
     * bars.
     */
    private static ViewGroup parent(GameHost host) {
        View player = GameHost.first(host.game.getWindow().getDecorView(), UnityPlayer.class);
        return (ViewGroup) player.getParent();
    }

    /**
     * Scans backwards for the newest message with that prefix, and returns null if there is none.
     */
    private static String last(String prefix) {
        List<String> sent = GameHost.sentToGame();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith(prefix)) return sent.get(i);
        }
        return null;
    }

    /** The parsed GameConfig.json is kept for the process; a test that brings its own drops it. */
    private static void forgetGameConfig() throws Exception {
        // gameCfg is static, so it is set with a null target.
        Field cfg = AcmeisGameActivity.class.getDeclaredField("gameCfg");
        cfg.setAccessible(true);
        cfg.set(null, null);
    }
}
