/*
 * Sets the statistics app key and app id through the booted host, sends an interface event, and
 * waits for the tracker log report to reach the publisher backend. It checks the report's field
 * order and tail, and that reporting still works after the application's onTerminate.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import host.GameHost;
import publisher.backend.PublisherBackend;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void statisticsCallsReportWithTheKeysIdsAndDevice() throws Exception {
        GameHost host = GameHost.boot();
        host.call("callStatisticsSetAppKey", "key1");
        host.call("callStatisticsSetAppid", "app9");
        String device = (String) host.call("callStatisticsGetDevice");
        // Keys and values pair by position; extra has no value and is dropped, so the report ends
        // with &role=r7&level=12.
        host.call("callStatisticsInterface", "level_up", "role,level,extra", "r7,12");
        String report = received("interface=level_up&");
        assertTrue(report, report.startsWith("report /sdk/tracker/log interface=level_up&app_key=key1&app_id=app9&device_id=" + device + "&package=com.zensatra.acmeis&"));
        assertTrue(report, report.endsWith("&role=r7&level=12"));

        // A report sent after onTerminate still arrives.
        host.game.getApplication().onTerminate();
        host.call("callStatisticsInterface", "logout", "", "");
        assertNotNull(received("interface=logout&"));
    }

    /** The report the log server stand-in received with those fields, once it has arrived. */
    private static String received(String fields) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, over a copy of the received list, and returns null
        // if no match arrives within about five seconds.
        for (int i = 0; i < 100; i++) {
            for (String report : new ArrayList<>(PublisherBackend.received())) {
                if (report.startsWith("report /sdk/tracker/log " + fields)) return report;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
