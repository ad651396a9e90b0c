/*
 * Tests registering the SDK with a game activity. The first test boots and waits for a game id. It
 * then advances the main looper clock to check the heartbeat (one per 60 s) and the key refresh
 * (due within 15 min, seen through the showBtServer flag that the fetched keys set to true), and
 * that unRegister stops both. The second test shows that a guest starting the game again is asked
 * to log in five seconds in. The third registers through a plain activity, which passes through
 * KludgeActivity and then brings that activity back to the front.
 */
package tortafen.octomobsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tortafen.sdk.R;
import com.zensatra.acmeis.AcmeisGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import host.GameHost;
import publisher.backend.PublisherBackend;
import tortafen.octomobsdk.shared.PrefGame;
import tortafen.octomobsdk.shared.PrefSession;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Counts every received backend record that starts with "heartbeat ", from the start of the
     * run.
     */
    private static long heartbeats() {
        return PublisherBackend.received().stream().filter(s -> s.startsWith("heartbeat ")).count();
    }

    private static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void theGameRegistersAndTheTimersRunUntilUnRegister() throws Exception {
        GameHost host = GameHost.boot();
        // A game id above 0 means the registration answer is stored; it waits at most 40 settles
        // of 250 ms.
        for (int i = 0; i < 40 && PrefSession.INSTANCE.getGameId() <= 0; i++) host.settle(250);
        TortaFen sdk = TortaFen.Companion.getInstance();
        assertTrue(sdk.isReadyForUse());
        assertNotNull(sdk.getAuth());
        // Registration asked for the notification permission.
        assertTrue(Arrays.asList(shadowOf(host.game).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));

        long before = heartbeats();
        // Sixty seconds of looper time bring exactly one more heartbeat.
        idleFor(Duration.ofSeconds(60));
        host.settle(1500);
        assertEquals(before + 1, heartbeats());

        // the key refresh fetches the keys again and stores them over what was there
        PrefGame.INSTANCE.setShowBtServer(false);
        // Zeroing the last check time makes the refresh due on its next tick.
        sdk.getAuth().setLastAuthCheckTime(0);
        idleFor(Duration.ofMinutes(15));
        host.settle(2000);
        assertTrue(PrefGame.INSTANCE.getShowBtServer());

        // After unRegister, the same setup over 16 minutes brings neither a heartbeat nor a
        // refresh.
        sdk.unRegister();
        before = heartbeats();
        PrefGame.INSTANCE.setShowBtServer(false);
        sdk.getAuth().setLastAuthCheckTime(0);
        idleFor(Duration.ofMinutes(16));
        host.settle(2000);
        assertEquals(before, heartbeats());
        assertFalse(PrefGame.INSTANCE.getShowBtServer());
    }

    @Test
    public void aGuestIsAskedToLogInFiveSecondsIntoTheNextStart() throws Exception {
        GameHost host = GameHost.boot();
        host.settle(1500);
        // A second game activity acts as the next start, while boot left a guest session.
        FragmentActivity next = Robolectric.buildActivity(AcmeisGameActivity.class).setup().get();
        host.settle(1500);
        // At 4.9 s there is no prompt and at 5.1 s there is one, which places it at about five
        // seconds.
        idleFor(Duration.ofMillis(4900));
        assertEquals(null, next.getSupportFragmentManager().findFragmentByTag("Inform"));
        idleFor(Duration.ofMillis(200));
        DialogFragment prompt = (DialogFragment) next.getSupportFragmentManager().findFragmentByTag("Inform");
        assertEquals("Hey Guest!", ((TextView) prompt.requireView().findViewById(R.id.tvTitle)).getText().toString());
        // The positive button opens the auth window.
        prompt.requireView().findViewById(R.id.btPositive).performClick();
        host.settle(500);
        assertNotNull(next.getSupportFragmentManager().findFragmentByTag("Auth"));
    }

    @Test
    public void registerDeprecatedRegistersThroughTheKludgeActivity() throws Exception {
        PublisherBackend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // A callback whose every method returns null, so no host logic runs.
        TortaFen.TortaFenCallBack callBack = (TortaFen.TortaFenCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TortaFen.TortaFenCallBack.class}, (p, m, a) -> null);
        TortaFen sdk = TortaFen.Companion.getInstance();
        sdk.registerDeprecated(plain, callBack);
        // The SDK is not ready until the kludge activity has been created.
        assertFalse(sdk.isReadyForUse());

        // registerDeprecated starts KludgeActivity from the plain activity.
        Intent started = shadowOf(plain).getNextStartedActivity();
        assertEquals(KludgeActivity.class.getName(), started.getComponent().getClassName());
        Activity kludge = Robolectric.buildActivity(KludgeActivity.class, started).setup().get();
        assertTrue(sdk.isReadyForUse());
        assertTrue(sdk.getTortaFenCallBack() == callBack);

        // the kludge then brings the game's own activity back to the front
        idleFor(Duration.ofMillis(2000));
        // Skips any further KludgeActivity starts to reach the one aimed at the game's activity.
        Intent back = shadowOf(kludge).getNextStartedActivity();
        while (back != null && back.getComponent().getClassName().equals(KludgeActivity.class.getName())) {
            back = shadowOf(kludge).getNextStartedActivity();
        }
        assertEquals(Activity.class.getName(), back.getComponent().getClassName());
        // Only the reorder flag is set, so the existing activity comes forward and no new one is
        // made.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        // About two seconds of sleeping and idling let the requests' callbacks run on the main
        // looper.
        for (int i = 0; i < 20; i++) { // the requests register started answer within this test
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
