package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.GameHost;

/** G17: a new screenshot in the media store tells the game, except while the game is paused. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotListenerTest {

    private static long shots(int from) {
        return GameHost.sentToGame().subList(from, GameHost.sentToGame().size()).stream()
                .filter("Main OnScreenShot "::equals).count();
    }

    @Test
    public void aScreenshotTellsTheGameUnlessItIsPausedOrGone() throws Exception {
        GameHost host = GameHost.boot();
        int from = GameHost.sentToGame().size();
        host.screenshot();
        host.settle(0);
        assertEquals(1, shots(from));

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(host.game);
        host.screenshot();
        host.settle(0);
        assertEquals(1, shots(from));
        instrumentation.callActivityOnResume(host.game);
        host.screenshot();
        host.settle(0);
        assertEquals(2, shots(from));

        // a second game screen that is not the task root (opened again, e.g. from a notification)
        // closes at once and leaves the listening to the running game
        ActivityController<AcmeisGameActivity> second = Robolectric.buildActivity(AcmeisGameActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create().destroy();
        host.screenshot();
        host.settle(0);
        assertEquals(3, shots(from));

        instrumentation.callActivityOnDestroy(host.game);
        host.screenshot();
        host.settle(0);
        assertEquals(3, shots(from));
    }
}
