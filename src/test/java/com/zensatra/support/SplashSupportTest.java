/*
 * Checks that SplashSupport covers the UnityPlayer with a single layer. At boot, the layer holds a
 * VideoView and mInstance is set. The game's CloseLogoView call removes the layer and clears
 * mInstance. A second Create while one splash is up adds no second layer. The remaining layer ends
 * with no child yet stays clickable, and CSharpEnd removes it at once.
 */
package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class SplashSupportTest {

    @Test
    public void logoCoversTheGameFromTheStartUntilCloseLogoView() throws Exception {
        GameHost host = GameHost.boot();
        // A depth-first search from the decor view finds the player the game activity shows.
        UnityPlayer player = GameHost.first(host.game.getWindow().getDecorView(), UnityPlayer.class);
        assertNotNull(SplashSupport.mInstance);
        assertEquals(1, player.getChildCount());
        assertNotNull(GameHost.first(player, VideoView.class));

        // With no dot, the name is a public method of the game activity.
        host.call("CloseLogoView");
        // The removal is expected to run as posted main-looper work, which settle runs.
        host.settle(200);
        assertNull(SplashSupport.mInstance);
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void oneSplashAtATimeAndAMissingLogoLeavesTheBlackLayer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UnityPlayer player = new UnityPlayer(activity);
        activity.setContentView(player);
        SplashSupport.Create(activity, player, "logo.mp4");
        SplashSupport.Create(activity, player, "missing.mp4");
        // Runs the work the two Create calls posted before the layer is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getChildCount());
        ViewGroup layer = (ViewGroup) player.getChildAt(0);
        assertEquals(0, layer.getChildCount());
        assertTrue(layer.isClickable());

        // No looper run follows, so this removal is expected to happen within the call.
        SplashSupport.mInstance.CSharpEnd();
        assertEquals(0, player.getChildCount());
        assertNull(SplashSupport.mInstance);
    }
}
