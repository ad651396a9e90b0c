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

    /** Lets the app run (network in real time) until done holds, at most 30 s. */
    static void await(GameHost host, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) host.settle(500);
    }

    /** The game's messages from index from on that contain text. */
    static boolean sentSince(int from, String text) {
        List<String> sent = GameHost.sentToGame();
        return sent.subList(Math.min(from, sent.size()), sent.size()).stream().anyMatch(m -> m.contains(text));
    }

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
        await(host, () -> sentSince(login, "OnLoginSDKCallback"));
        BillingClient.testOnlyPaid = true;
        try {
            int paid = GameHost.sentToGame().size();
            host.call("channelPay", "gems_500", "{\"role\":\"r1\"}");
            host.call("channelPay", "gems_100", "{\"role\":\"r1\"}");
            assertTrue(logged("Billing process already started"));
            await(host, () -> sentSince(paid, "OnPaySDKCallback"));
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
