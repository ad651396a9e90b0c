package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.zensatra.support.JZPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.GameHost;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PrefGame;
import tortafen.octomobsdk.shared.PublishType;

/** G1: the app starts from its manifest, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void bootsFromTheManifestIntoTheGameWithTheSdkRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(JZPolicyActivity.class.getName(), launch.getComponent().getClassName());

        int sent = GameHost.sentToGame().size();
        GameHost host = GameHost.boot();

        // the launcher forwarded to the game activity, which hosts the Unity player
        assertTrue(host.game instanceof AcmeisGameActivity);
        assertNotNull(GameHost.first(host.game.getWindow().getDecorView(), UnityPlayer.class));
        // GameApplication started the SDK with its publish type from the config
        TortaFen sdk = TortaFen.Companion.getInstance();
        assertSame(app, sdk.getApplication());
        assertEquals(((GameApplication) app).getConfigValue("publish_type"), PrefGame.INSTANCE.getPublishType().name());
        assertEquals(PublishType.STANDALONE, PrefGame.INSTANCE.getPublishType());
        // the game activity registered itself with the SDK and told the game its screen size
        assertTrue(sdk.isReadyForUse());
        assertSame(host.game, sdk.getTortaFenCallBack());
        assertTrue(GameHost.sentToGame().subList(sent, GameHost.sentToGame().size()).stream().anyMatch(m -> m.matches("Main OnScreenChanged \\d+,\\d+")));
    }
}
