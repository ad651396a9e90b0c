package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import host.GameHost;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/** S6 Samsung: the store's cancelled payment ends in the pay failure. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest {

    /** Lets the app run (network in real time) until done holds, at most 30 s. */
    static void await(GameHost host, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) host.settle(500);
    }

    /** The game's messages from index from on that contain text. */
    static boolean sentSince(int from, String text) {
        List<String> sent = GameHost.sentToGame();
        return sent.subList(Math.min(from, sent.size()), sent.size()).stream().anyMatch(m -> m.contains(text));
    }

    @Test
    public void cancelledPaymentEndsInThePayFailure() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.SAMSUNG);
        int start = GameHost.sentToGame().size();
        GameHost host = GameHost.boot();
        // the SDK signs a guest in at start
        await(host, () -> sentSince(start, "OnLoginSDKCallback"));
        int before = GameHost.sentToGame().size();
        host.call("channelPay", "gems_100", "{}");
        await(host, () -> sentSince(before, "OnPaySDKCallback"));
        assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", GameHost.sentToGame().get(GameHost.sentToGame().size() - 1));
        assertTrue(ShadowLog.getLogsForTag("Pay").stream().anyMatch(l -> l.msg.equals("onPayment > ErrorString [Payment of gems_100 was cancelled: the payment was closed unpaid]")));
    }
}
