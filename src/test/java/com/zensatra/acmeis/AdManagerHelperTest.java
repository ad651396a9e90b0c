/*
 * Boots the game host, drives the ad-manager calls through it, and checks the conversion reports
 * that the publisher backend receives for each call. A second test packs an app id into a
 * temporary APK and calls AdManagerHelper directly. Each report is matched by regular expression
 * against a shared run of ad type, app id, channel, device and package fields. The reports helper
 * polls the backend's log because reports arrive asynchronously after the call returns.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.GameHost;
import publisher.backend.PublisherBackend;

/** G14: the game's ad-attribution calls go through AdManagerHelper as conversion reports. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerHelperTest {

    /** The reports of that event the log server stand-in received, once the first has arrived. */
    private static List<String> reports(String event) throws InterruptedException {
        // Starts empty so the loop runs at least once, and stays empty if no report arrives. In
        // that case get(0) at the call site throws instead of matching.
        List<String> found = new ArrayList<>();
        // Stops at the first pass that finds a match, and skips the sleep on the first pass. That
        // gives at most 100 checks and 99 sleeps of 50 ms, about five seconds.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            if (i > 0) Thread.sleep(50);
            // Copies the received list before streaming it, so messages added meanwhile do not
            // disturb the filter.
            found = new ArrayList<>(PublisherBackend.received()).stream()
                    .filter(m -> m.startsWith("report /ad/api/" + event + " ")).collect(Collectors.toList());
        }
        return found;
    }

    @Test
    public void gameCallsBecomeConversionReportsWithTheAdIds() throws Exception {
        GameHost host = GameHost.boot();
        String device = (String) host.call("callAdManagerGetDevice");
        // The device id is 32 lowercase hex characters, and the same value is embedded in every
        // report through common.
        assertTrue(device, device.matches("[0-9a-f]{32}"));
        assertEquals("160018", host.call("callAdManagerGetAppID"));
        assertEquals("", host.call("callAdManagerGetOaId"));
        // The fixed order of the shared fields; oaid is empty here because the game's own OAID
        // lookup returned "".
        String common = "ad_type=53&app_id=160018&channel_id=0&device_id=" + device + "&oaid=&package=com.zensatra.acmeis&";
        // the activation reported at start
        assertTrue(reports("active").get(0), reports("active").get(0).matches(".*event=active&" + common + ".*&source=native&active_app_id=160018"));

        // Keys and values are comma-separated lists paired by position, giving uid=7 and server=s1
        // at the end of the login report.
        host.call("callAdManagerLogin", "uid,server", "7,s1");
        host.call("callAdManagerRegister", "phone");
        // a key without a value is dropped
        host.call("callAdManagerEvent", "level_up", "level,extra", "12");
        assertTrue(reports("login").toString(), reports("login").get(0).matches(".*event=login&" + common + ".*&uid=7&server=s1"));
        assertTrue(reports("register").get(0).endsWith("&login_way=phone"));
        // The [^&]* allows one field between the shared run and ts, and level=12 must end the
        // report, so the valueless extra key is absent.
        assertTrue(reports("level_up").get(0), reports("level_up").get(0).matches(".*event=level_up&" + common + "[^&]*&ts=\\d+&level=12"));
    }

    @Test
    public void theAppIdPackedIntoTheApkWinsOverTheGamesOwn() throws Exception {
        // Started here because this test uses the helper directly instead of going through
        // GameHost.boot.
        PublisherBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The app id is carried in the entry name after the jzad_ prefix; the entry itself is
            // empty.
            zip.putNextEntry(new ZipEntry("META-INF/jzad_778899"));
            zip.closeEntry();
        }
        // Points the application's sourceDir at the temporary APK, so the helper reads that file's
        // entries.
        app.getApplicationInfo().sourceDir = apk.getPath();
        AdManagerHelper.onCreate(app, "53", "160018");
        assertEquals("778899", AdManagerHelper.getAppId());
        // A null value is kept as an empty field, sku= at the end of the report, unlike a missing
        // value, which drops its key.
        AdManagerHelper.pay(new String[] {"amount", "sku"}, new String[] {"6", null});
        assertTrue(reports("pay").get(0), reports("pay").get(0).matches(".*&app_id=778899&.*&amount=6&sku="));
        apk.delete();
    }
}
