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

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("TortaFen.Pay").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void payIsRefusedBeforeLoginAndWhileRunning_failsUnpaid_succeedsOnlyWhenPaid() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.GOOGLE);
        QuickUnityPlayerproxyActivity.userLoginData = "";
        GameHost host = GameHost.boot();
        List<String> sent = GameHost.sentToGame();

        host.call("channelPay", "gems_100", "{\"role\":\"r1\"}");
        host.settle(1500);
        assertTrue(logged("Sdk isn't ready yet"));

        host.call("channelLogin");
        host.settle(4000);
        int before = GameHost.sentToGame().size();
        host.call("channelPay", "gems_100", "{\"role\":\"r1\"}");
        host.call("channelPay", "gems_500", "{\"role\":\"r1\"}");
        assertTrue(logged("Billing process already started"));
        host.settle(5000);
        sent = GameHost.sentToGame().subList(before, GameHost.sentToGame().size());
        assertEquals("[Main OnPaySDKCallback {\"result\":\"failure\"}]", sent.toString());
        assertTrue(logged("the payment sheet was closed unpaid"));

        BillingClient.testOnlyPaid = true;
        try {
            before = GameHost.sentToGame().size();
            host.call("channelPay", "gems_500", "{\"role\":\"r1\"}");
            host.settle(5000);
            sent = GameHost.sentToGame().subList(before, GameHost.sentToGame().size());
            assertEquals("[Main OnPaySDKCallback {\"result\":\"success\",\"sku\":\"gems_500\"}]", sent.toString());
        } finally {
            BillingClient.testOnlyPaid = false;
        }
    }
}
