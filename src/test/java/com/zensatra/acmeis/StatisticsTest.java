package com.zensatra.acmeis;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void statisticsCallsReportWithTheKeysIdsAndDevice() throws Exception {
        GameHost host = GameHost.boot();
        host.call("callStatisticsSetAppKey", "key1");
        host.call("callStatisticsSetAppid", "app9");
        String device = (String) host.call("callStatisticsGetDevice");
        host.call("callStatisticsInterface", "level_up", "role,level,extra", "r7,12");
        String report = lastReport();
        assertTrue(report, report.startsWith("report /sdk/tracker/log interface=level_up&app_key=key1&app_id=app9&device_id=" + device + "&package=com.zensatra.acmeis&"));
        assertTrue(report, report.endsWith("&role=r7&level=12"));

        host.game.getApplication().onTerminate();
        host.call("callStatisticsInterface", "logout", "", "");
        assertTrue(lastReport().contains("interface=logout&"));
    }

    private static String lastReport() {
        String report = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jzyx_statistics")) {
            if (item.msg.startsWith("report ")) report = item.msg;
        }
        return report;
    }
}
