/*
 * With the Google publish type, checks that pack prices from the store replace the backend's and
 * that a configured pre-order page opens before the store's purchase flow. amount reads one price
 * from the stored pack JSON. The test records how many messages the game has had, starts a pay,
 * then checks that the transaction reached the backend, that the popup loads a page carrying that
 * transaction's id, and that the game hears of the pay only after Continue.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.GameHost;
import publisher.backend.PublisherBackend;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PrefGame;
import tortafen.octomobsdk.shared.PrefSupport;
import tortafen.octomobsdk.shared.PublishType;

/** S6 Google Play: pack prices from the store; the pre-order popup before the store's flow. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {

    /** The amount of the i-th pack the app keeps, -1 before it has packs. */
    private static double amount(int i) {
        try {
            // Payable packs are kept as a JSON array text; a missing index or field throws and
            // gives -1.
            return new JSONArray(PrefGame.INSTANCE.getPayablePacks()).getJSONObject(i).getJSONObject("price").getDouble("amount");
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void packsTakeStorePricesAndThePreOrderPopupLeadsToTheStoreFlow() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.GOOGLE);
        GameHost host = GameHost.bootSignedIn();

        // ProductDetailsQuery + PacksPriceUpdater: the store's amounts replace the backend's (0.99, 4.99, 9.99)
        host.await(() -> amount(2) > 0 && amount(2) != 9.99);
        double[] backend = {0.99, 4.99, 9.99};
        for (int i = 0; i < 3; i++) assertNotEquals(backend[i], amount(i), 0.001);
        assertEquals("$0.99", new JSONArray(PrefGame.INSTANCE.getPayablePacks()).getJSONObject(0).getJSONObject("price").getString("price"));

        // Adds a page for "en"; finally empties the list again so other tests get no popup.
        PrefSupport.INSTANCE.getPreOrderPopupUrls().add("en|https://publisher.example/preorder");
        try {
            int before = GameHost.sentToGame().size();
            host.call("channelPay", "gems_1200", "{}");
            host.await(() -> host.dialog() != null && GameHost.first(host.top(), WebView.class) != null);
            List<String> received = PublisherBackend.received();
            String tx = received.get(received.size() - 1);
            // The second word of the backend record is the transaction id, which the popup URL
            // must carry as orderId.
            assertTrue(tx, tx.matches("transaction \\d+ ps-\\S+ gems_1200 test=false"));
            // the popup shows the configured page for this order; the store's flow waits for it
            WebView web = GameHost.first(host.top(), WebView.class);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://publisher.example/preorder?orderId=" + tx.split(" ")[1] + "&"));
            // An unchanged count shows the game has not been told anything while the popup is
            // open.
            assertEquals(before, GameHost.sentToGame().size());
            host.find("btContinue").performClick();
            // Continue hands over to the store's flow, whose result is the last message sent to
            // the game.
            host.await(() -> GameHost.sentSince(before, "OnPaySDKCallback"));
            assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", GameHost.sentToGame().get(GameHost.sentToGame().size() - 1));
        } finally {
            PrefSupport.INSTANCE.getPreOrderPopupUrls().clear();
        }
    }
}
