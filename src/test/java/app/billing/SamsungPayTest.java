/*
 * Checks that channelPay under the SAMSUNG publish type reports a failure to the game. The publish
 * type is set before the host boots. Once an OnPaySDKCallback arrives, the test asserts that it
 * carries the failure result and that the Pay log tag holds the cancellation line for gems_100.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import host.GameHost;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/** S6 Samsung: the store's cancelled payment ends in the pay failure. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest {

    @Test
    public void cancelledPaymentEndsInThePayFailure() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.SAMSUNG);
        GameHost host = GameHost.bootSignedIn();
        // Taking the count before the call lets sentSince ignore messages sent during boot, so a
        // callback from boot cannot end the wait.
        int before = GameHost.sentToGame().size();
        host.call("channelPay", "gems_100", "{}");
        host.await(() -> GameHost.sentSince(before, "OnPaySDKCallback"));
        assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", GameHost.sentToGame().get(GameHost.sentToGame().size() - 1));
        assertTrue(ShadowLog.getLogsForTag("Pay").stream().anyMatch(l -> l.msg.equals("onPayment > ErrorString [Payment of gems_100 was cancelled: the payment was closed unpaid]")));
    }
}
