/*
 * Covers RuStore payments in two cases. Without the RuStore app, a pay fails at once, the error is
 * logged, and a prompt tagged "RUSTORE" appears only after the clock runs on; its positive button
 * opens the RuStore web page and removes the prompt. With the app installed and two purchases
 * already paid, booting pings the backend once for each purchase by its own order id and reports
 * two successes to the game. A refused pingback is sent again after a minute, a new pay ends
 * cancelled, and a deep link passed to the activity reaches the RuStore client. pings, lastSent
 * and logged read the backend's records, the game's messages and the captured log.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import host.GameHost;
import publisher.backend.PublisherBackend;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/** S6 RuStore and S16: the install prompt when RuStore is missing and its "Yes" to the RuStore page; restore, pingback, cancel and the deep link when it is there. */
@RunWith(RobolectricTestRunner.class)
public class RuStorePayTest {

    /** The pingbacks the backend got for that transaction. */
    private static long pings(String transactionId) {
        // Copying the list first lets the stream run over a fixed snapshot; the space after the id
        // keeps "7001" from matching a longer id.
        return new ArrayList<>(PublisherBackend.received()).stream().filter(r -> r.startsWith("pingback " + transactionId + " ")).count();
    }

    private static String lastSent() {
        return GameHost.sentToGame().get(GameHost.sentToGame().size() - 1);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void withoutRuStoreThePayFailsAndTheInstallPromptFollows() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.RUSTORE);
        GameHost host = GameHost.bootSignedIn();

        int before = GameHost.sentToGame().size();
        host.call("channelPay", "gems_100", "{}");
        host.await(() -> GameHost.sentSince(before, "OnPaySDKCallback"));
        // Index before is the first message after the call, so the failure must be the first thing
        // sent to the game.
        assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", GameHost.sentToGame().get(before));
        assertTrue(logged("errorCode=") && logged("RuStore is not installed on this device"));

        FragmentActivity game = (FragmentActivity) host.game;
        // The prompt is not shown yet; it appears only once the main looper has run ten seconds
        // on.
        assertNull(game.getSupportFragmentManager().findFragmentByTag("RUSTORE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        androidx.fragment.app.Fragment prompt = game.getSupportFragmentManager().findFragmentByTag("RUSTORE");
        assertNotNull(prompt);
        String text = ((TextView) prompt.requireView().findViewById(com.tortafen.sdk.R.id.tvText)).getText().toString();
        // The prompt opens with the same error text, then a blank line.
        assertTrue(text, text.startsWith("RuStore is not installed on this device\n\n"));

        // "Yes" opens the RuStore page and closes the prompt
        prompt.requireView().findViewById(com.tortafen.sdk.R.id.btPositive).performClick();
        host.settle(100);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.rustore.ru/"));
        // A missing tag shows the prompt was dismissed.
        assertNull(game.getSupportFragmentManager().findFragmentByTag("RUSTORE"));
    }

    @Test
    public void withRuStoreRestoredPurchasesArePingedWithTheirOwnIdsAndAPayEndsCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "ru.vk.store";
        // Registering this package name makes RuStore count as installed.
        shadowOf(app.getPackageManager()).installPackage(store);
        // two purchases paid while the game was away, waiting for confirmation
        RuStorePayClient.setTestOnlyPaid(true);
        try {
            for (String order : new String[]{"7001", "7002"}) {
                RuStorePayClient.Companion.getInstance().getPurchaseInteractor().purchase(new ProductPurchaseParams(
                        new ProductId("gems_100"), new DeveloperPayload(order), new OrderId(order), null), PreferredPurchaseType.TWO_STEP);
            }
        } finally {
            RuStorePayClient.setTestOnlyPaid(false);
        }
        TortaFen.Companion.getInstance().setPublishType(PublishType.RUSTORE);
        // Counted before boot, so the success messages sent while restoring fall in the sublist
        // below.
        int before = GameHost.sentToGame().size();
        GameHost host = GameHost.boot();
        host.await(() -> pings("7002") > 0);
        assertTrue(pings("7001") > 0);
        assertTrue(pings("7002") > 0);
        // Exactly two successes, one per restored purchase.
        assertEquals(2, GameHost.sentToGame().subList(before, GameHost.sentToGame().size()).stream()
                .filter(m -> m.equals("Main OnPaySDKCallback {\"result\":\"success\",\"sku\":\"gems_100\"}")).count());

        // the pingback was refused (unpaid backend), so the heartbeat pings it again
        long earlier = pings("7002");
        // Moving the clock a minute on fires the heartbeat, which must ping 7002 exactly once
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.await(() -> pings("7002") > earlier);
        assertEquals(earlier + 1, pings("7002"));

        // The pay is started only after the login has reached the game.
        host.await(() -> GameHost.sentSince(before, "OnLoginSDKCallback"));
        int paid = GameHost.sentToGame().size();
        host.call("channelPay", "gems_500", "{}");
        host.await(() -> GameHost.sentSince(paid, "OnPaySDKCallback"));
        assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", lastSent());
        assertTrue(logged("of gems_500 cancelled: the payment sheet was closed unpaid"));

        // S16: the deep link back from RuStore reaches the RuStore client
        ((com.qk.unity.QuickUnityPlayerproxyActivity) host.game).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeispay://pay?invoice=1")));
        assertTrue(logged("proceedIntent android.intent.action.VIEW acmeispay://pay?invoice=1"));
    }
}
