/*
 * Calls the channel methods the game invokes on the host and checks their answers. It then checks
 * that exitGame finishes the activity and exits with status 0. The user id is compared with the
 * one in the first login callback after boot, and the device id with the statistics helper's. A
 * SecurityManager that throws on exit keeps the process alive. Because host.call reaches the
 * method reflectively, the exception comes back wrapped in InvocationTargetException.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zensatra.statistics.sdk.JZStatisticsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

import host.GameHost;

/** G21: the channel answers and exitGame, as the game calls them on the running activity. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {
    @Test
    public void answersTheChannelCallsAndExits() throws Exception {
        // Counted before boot so the login callback sent during boot falls inside the searched
        // range.
        int sent = GameHost.sentToGame().size();
        GameHost host = GameHost.boot();
        assertEquals(1088, host.call("getChannelType"));
        assertEquals(false, host.call("isChannelHasExitDialog"));
        assertEquals(false, host.call("isFuncSupport", "3"));
        // the user id is the one the game got at login (the start logs in as a guest)
        String login = null;
        // Polls up to 20 times, settling 500 ms between tries, for the first login callback after
        // the count.
        for (int i = 0; i < 20 && login == null; i++, host.settle(500)) {
            login = GameHost.sentToGame().subList(sent, GameHost.sentToGame().size()).stream().filter(m -> m.startsWith("Main OnLoginSDKCallback ")).findFirst().orElse(null);
        }
        // substring(24) drops the 24 characters of "Main OnLoginSDKCallback " and leaves the JSON
        // payload.
        assertEquals(new JSONObject(login.substring(24)).getString("user"), host.call("getUserId_2"));
        String device = (String) host.call("getDeviceID");
        // The device id is 32 lowercase hex characters.
        assertTrue(device, device.matches("[0-9a-f]{32}"));
        assertEquals(JZStatisticsHelper.getInstance().getDevice(), device);

        host.call("channelRoleCreate", "{\"role\":1}");
        host.call("channelBubbleDestroy");
        assertTrue(ShadowLog.getLogsForTag("TortaFen SDK test").stream().anyMatch(l -> l.msg.equals("channelRoleCreate {\"role\":1}")));
        assertTrue(ShadowLog.getLogsForTag("TortaFen SDK test").stream().anyMatch(l -> l.msg.equals("channelBubbleDestroy")));

        // exitGame finishes the activity and ends the process with status 0
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            host.call("exitGame");
            // Reached only if exitGame returned without trying to exit.
            fail("exitGame returned");
        } catch (java.lang.reflect.InvocationTargetException e) {
            assertEquals("exit 0", e.getCause().getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity was finished before the exit attempt, since the thrown exception ends the
        // call there.
        assertTrue(host.game.isFinishing());
    }
}
