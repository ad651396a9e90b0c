/*
 * Drives the loading overlays through host calls, advancing the main looper with settle and then
 * inspecting the dialog that is currently showing. The first test shows that a second show request
 * reuses the open dialog, that a hide closes it, and that a delayed show runs after its delay
 * unless a delayed hide comes first. The second test covers the map loading dialog, which closes
 * on its own after about six seconds or when the game passes false.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class LoadingOverlayTest {

    @Test
    public void loadingUiShowsTheAssetFramesOnceAndDelayedRequestsCanBeCancelled() throws Exception {
        GameHost host = GameHost.boot();
        host.call("ShowLoadingUI", "loading");
        host.settle(200);
        Dialog loading = host.dialog();
        // The dialog's first ImageView holds a frame animation, which is already running after the
        // 200 ms settle.
        AnimationDrawable frames = (AnimationDrawable) GameHost.first(loading.getWindow().getDecorView(), ImageView.class).getDrawable();
        assertEquals(4, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());
        host.call("ShowLoadingUI", "again");
        host.settle(200);
        // A second request, even with different text, keeps the same dialog instead of stacking a
        // new one.
        assertSame(loading, host.dialog());
        host.call("HideLoadingUI");
        host.settle(200);
        assertNull(host.dialog());

        // The 300 ms delay has passed within the 800 ms settle.
        host.call("DelayShowLoadingUI", "300", "later");
        host.settle(800);
        assertNotNull(host.dialog());
        host.call("DelayHideLoadingUI");
        host.settle(200);
        assertNull(host.dialog());

        host.call("DelayShowLoadingUI", "500", "cancelled");
        // A hide requested before the 500 ms delay has passed cancels the pending show, so nothing
        // appears even after a full second.
        host.call("DelayHideLoadingUI");
        host.settle(1000);
        assertNull(host.dialog());
    }

    @Test
    public void mapLoadingAnimatesAndClosesByItselfAfterSixSeconds() throws Exception {
        GameHost host = GameHost.boot();
        host.call("ShowInGameMapLoading", "true");
        host.settle(300);
        Dialog map = host.dialog();
        ImageView image = map.findViewById(com.quick.androidlib.R.id.map_img_loading);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        // About 4.3 s after showing it is still open; by about 6.8 s it has closed by itself.
        host.settle(4000);
        assertSame(map, host.dialog());
        host.settle(2500);
        assertNull(host.dialog());

        host.call("ShowInGameMapLoading", "true");
        host.settle(300);
        // Reopening gives back the same dialog instance.
        assertSame(map, host.dialog());
        host.call("ShowInGameMapLoading", "false");
        host.settle(300);
        assertNull(host.dialog());
    }
}
