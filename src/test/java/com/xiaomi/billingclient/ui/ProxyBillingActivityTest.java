/*
 * Checks that, under the XIAOMI publish type, the proxy billing activity turns the payment
 * screen's outcome into a failed pay callback for the game. proxy drains the game's started
 * intents until it finds the one for ProxyBillingActivity and builds that activity from it. In the
 * first payment, a PaymentActivity built from the proxy's request hands its result back. In the
 * second, the proxy is destroyed with no result. Both end in the failure callback, with error
 * codes 1 and 9 in the logs.
 */
package com.xiaomi.billingclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.global.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;


import host.GameHost;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/** S6 Xiaomi and G20: the proxy relays the payment screen's answer (cancel, unknown) to the purchases listener. */
@RunWith(RobolectricTestRunner.class)
public class ProxyBillingActivityTest {

    /** The proxy the Xiaomi client started from the game, as the device starts it. */
    private static ActivityController<ProxyBillingActivity> proxy(GameHost host) {
        // Intents for other activities are consumed and dropped; if none names the proxy the test
        // fails.
        for (Intent next; (next = shadowOf(host.game).getNextStartedActivity()) != null; ) {
            if (ProxyBillingActivity.class.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(ProxyBillingActivity.class, next).setup();
            }
        }
        throw new AssertionError("no proxy started");
    }

    private static String lastSent() {
        return GameHost.sentToGame().get(GameHost.sentToGame().size() - 1);
    }

    /**
     * Searches every log tag, matching lines that hold both errorCode= and the given text.
     */
    private static boolean gameLogged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("errorCode=") && l.msg.contains(text));
    }

    @Test
    public void cancelAndUnknownPaymentsEndInThePayFailure() throws Exception {
        TortaFen.Companion.getInstance().setPublishType(PublishType.XIAOMI);
        GameHost host = GameHost.bootSignedIn();

        // the payment screen answers "cancel"
        host.call("channelPay", "gems_100", "{}");
        host.await(() -> ProxyBillingActivity.c != null);
        ActivityController<ProxyBillingActivity> cancelled = proxy(host);
        // Takes the request the proxy made for a result, builds PaymentActivity from a copy of its
        // intent and hands that activity's result code and data back to the proxy.
        ShadowActivity.IntentForResult screen = shadowOf(cancelled.get()).getNextStartedActivityForResult();
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent(screen.intent)).setup().get();
        shadowOf(cancelled.get()).receiveResult(screen.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertTrue(cancelled.get().isFinishing());
        cancelled.destroy();
        host.settle(500);
        assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", lastSent());
        assertTrue(gameLogged("errorCode=1 User pressed back or canceled a dialog"));

        // the proxy goes away without an answer
        int before = GameHost.sentToGame().size();
        host.call("channelPay", "gems_500", "{}");
        host.await(() -> ProxyBillingActivity.c != null);
        ActivityController<ProxyBillingActivity> unknown = proxy(host);
        // The request is consumed but never answered, so the proxy is destroyed with no result.
        shadowOf(unknown.get()).getNextStartedActivityForResult();
        unknown.destroy();
        host.settle(500);
        // Exactly one message arrives for this pay call.
        assertEquals(before + 1, GameHost.sentToGame().size());
        assertEquals("Main OnPaySDKCallback {\"result\":\"failure\"}", lastSent());
        assertTrue(gameLogged("errorCode=9 Payment unknown"));
    }
}
