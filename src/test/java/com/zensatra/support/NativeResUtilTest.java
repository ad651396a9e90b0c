package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zensatra.acmeis.AcmeisGameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.GameHost;

/** G19: a hot-update file under the external files' Updates/Asset/ is read before the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class NativeResUtilTest {
    private static final String BAND = "{\"AndroidScreenFit\":{\"Min\":1.0,\"Max\":3.0,\"LessMin\":1.0,\"MoreMax\":3.0}}";

    @After
    public void forgetGameConfig() {
        // the game parses GameConfig.json once per process
        ReflectionHelpers.setStaticField(AcmeisGameActivity.class, "gameCfg", null);
    }

    private static void update(Application app, String name, String content) throws Exception {
        File file = new File(app.getExternalFilesDir(""), "Updates/Asset/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theGameFitsItsScreenWithTheUpdatedGameConfig() throws Exception {
        forgetGameConfig();
        Application app = RuntimeEnvironment.getApplication();
        update(app, "GameConfig.json", BAND);
        int from = GameHost.sentToGame().size();
        GameHost host = GameHost.boot();
        int width = host.game.getWindow().getDecorView().getWidth(), height = host.game.getWindow().getDecorView().getHeight();
        // the bundled band would narrow this screen; the updated one takes it whole
        assertTrue(GameHost.sentToGame().subList(from, GameHost.sentToGame().size()).contains("Main OnScreenChanged " + width + "," + height));
    }

    @Test
    public void theBundledAssetServesWhenThereIsNoUpdateAndAMissingFileIsNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String bundled;
        try (InputStream in = activity.getAssets().open("Asset/GameConfig.json")) {
            bundled = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\r?\n", "");
        }
        assertEquals(bundled, NativeResUtil.getFileContent(activity, "GameConfig.json"));
        assertNull(NativeResUtil.getFileContent(activity, "Missing.json"));
        update(activity.getApplication(), "GameConfig.json", BAND);
        assertEquals(BAND, NativeResUtil.getFileContent(activity, "GameConfig.json"));
    }
}
