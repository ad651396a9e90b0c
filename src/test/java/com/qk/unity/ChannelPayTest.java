/*
 * Runs channelPay under the GOOGLE publish type through to the OnPaySDKCallback sent to the game.
 * After a channelLogin answer, two pay calls are made back to back while
 * BillingClient.testOnlyPaid is set. The second is refused and logged, and one success callback,
 * for gems_500, reaches the game. After logout a further pay call is refused as not ready and
 * sends no callback within a second.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import host.GameHost;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/** G5: channelPay -> Pay.pay -> the store -> OnPaySDKCallback. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    /**
     * Pay callbacks sent from index from onward, as the strings the game received.
     */
    private static List<String> paySince(int from) {
        List<String> sent = GameHost.sentToGame();
        return sent.subList(from, sent.size()).stream().filter(m -> m.contains("OnPaySDKCallback")).collect(java.util.stream.Collectors.toList());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("TortaFen.Pay").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void succeedsWhenPaid_refusedWhileRunningOrLoggedOut() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.GOOGLE);
        QuickUnityPlayerproxyActivity.userLoginData = "";
        GameHost host = GameHost.boot();

        int login = GameHost.sentToGame().size();
        host.call("channelLogin");
        host.await(() -> GameHost.sentSince(login, "OnLoginSDKCallback"));
        // Set for the paid case only; the finally clears it so the logout case and other tests run
        // with the flag off.
        BillingClient.testOnlyPaid = true;
        try {
            int paid = GameHost.sentToGame().size();
            host.call("channelPay", "gems_500", "{\"role\":\"r1\"}");
            host.call("channelPay", "gems_100", "{\"role\":\"r1\"}");
            assertTrue(logged("Billing process already started"));
            host.await(() -> GameHost.sentSince(paid, "OnPaySDKCallback"));
            // The list holds one entry, so the refused gems_100 call sent no callback of its own.
            assertEquals("[Main OnPaySDKCallback {\"result\":\"success\",\"sku\":\"gems_500\"}]", paySince(paid).toString());
        } finally {
            BillingClient.testOnlyPaid = false;
        }

        // logged out (the SDK signs a guest in again later): no pay until then
        TortaFen.Companion.getInstance().getAuth().logout();
        int out = GameHost.sentToGame().size();
        host.call("channelPay", "gems_100", "{\"role\":\"r1\"}");
        assertTrue(logged("Sdk isn't ready yet"));
        host.settle(1000);
        assertEquals(0, paySince(out).size());
    }
}
