package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.GameHost;
import publisher.backend.PublisherBackend;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/** S6 web shop: billing session -> payment window -> a buy:// link -> transaction (APPBAZAR); a custom tab for STANDALONE. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    @Test
    public void theWindowPageOpensAndAFollowedBuyLinkStartsTheTransaction() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.APPBAZAR);
        GameHost host = GameHost.bootSignedIn();
        FragmentActivity game = (FragmentActivity) host.game;

        host.call("channelPay", "gems_100", "{}");
        // Waiting on the session id as well as the fragment matters because the URL assertion
        // below embeds that id.
        host.await(() -> game.getSupportFragmentManager().findFragmentByTag("Pay") instanceof PaymentDialog
                && ((PaymentDialog) game.getSupportFragmentManager().findFragmentByTag("Pay")).getSessionId() != null);
        PaymentDialog dialog = (PaymentDialog) game.getSupportFragmentManager().findFragmentByTag("Pay");
        WebView web = dialog.getBinding().webView;
        String window = shadowOf(web).getLastLoadedUrl();
        assertTrue(window, window.matches("https://core\\.publisher\\.example/payment-sessions/" + dialog.getSessionId() + "/window"));

        // the player taps the second pack's link on that page
        String page;
        // Reads the window page's HTML directly so the test can pick a link from it, as a player
        // would from the rendered page.
        try (InputStream in = new URL(window).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(buy://gems_500/[^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // received is read again in the await below, so the check depends on this list growing as
        // the backend records requests; sent marks where this tap's records start.
        List<String> received = PublisherBackend.received();
        int sent = received.size();
        // a quick second tap on the same link starts no second transaction
        WebResourceRequest tap = tap(link.group(1));
        // Passes the same request twice in a row, like a quick double tap.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap);
        host.await(() -> received.size() > sent);
        host.settle(1000);
        Object[] txs = received.subList(sent, received.size()).stream().filter(r -> r.startsWith("transaction ")).toArray();
        assertEquals(1, txs.length);
        String tx = (String) txs[0];
        // A line such as "transaction 12 <session> gems_500 test=false" matches: digits, then this
        // dialog's session id, then the pack named in the link.
        assertTrue(tx, tx.matches("transaction \\d+ " + dialog.getSessionId() + " gems_500 test=false"));

        // STANDALONE opens the same window in a custom tab and closes the dialog
        TortaFen.Companion.getInstance().setPublishType(PublishType.STANDALONE);
        host.call("channelPay", "gems_100", "{}");
        Intent[] opened = new Intent[1];
        // The loop drains every started activity and keeps the last ACTION_VIEW one, so other
        // launches queued during the pay call do not stop the wait.
        host.await(() -> {
            for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) opened[0] = next;
            }
            return opened[0] != null;
        });
        Intent tab = opened[0];
        assertTrue(tab.getDataString(), tab.getDataString().matches("https://core\\.publisher\\.example/payment-sessions/ps-\\S+/window"));
        assertNull(game.getSupportFragmentManager().findFragmentByTag("Pay"));
    }

    /**
     * Builds a main-frame GET request with a user gesture and no headers for the given URL, as the
     * WebViewClient callback expects.
     */
    private static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
