/*
 * Checks how the game's configuration lookups resolve, first through getConfigValue calls on the
 * booted host. The test then adds entries to the package meta-data and looks again, reads
 * getExtraCfg from the META-INF entry names of a temporary APK, and reads ConfigUtil from the
 * bundled JSON asset. An unknown key answers with the empty string.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ConfigValueTest {
    private static final String PRIVACY = "https://static.example/footer/1/privacy.html";

    @Test
    public void gameReadsConfigFromAssetsManifestAndFallbacks() throws Exception {
        GameHost host = GameHost.boot();
        assertEquals("Acmeis", host.call("getConfigValue", "appName"));
        assertEquals(PRIVACY, host.call("getConfigValue", "custom_privacy"));
        assertEquals("https://static.example/footer/1/protocol.html", host.call("getConfigValue", "custom_user_privacy"));
        assertEquals("STANDALONE", host.call("getConfigValue", "publish_type"));
        assertEquals("0", host.call("getConfigValue", "channel_id"));
        String device = (String) host.call("getConfigValue", "device_id");
        assertTrue(device, device.matches("[0-9a-f]{32}"));
        // The config's device_id and the statistics device id are the same value.
        assertEquals(device, host.call("callStatisticsGetDevice"));
        assertEquals("", host.call("getConfigValue", "no_such_key"));
        // Calling GameApplication directly gives the same answer as the host call.
        assertEquals(PRIVACY, ((GameApplication) host.game.getApplication()).getConfigValue("custom_privacy"));

        // the asset config comes before the meta-data, the meta-data before the channel fallback
        Application app = RuntimeEnvironment.getApplication();
        // This is the live meta-data bundle of the package held by Robolectric's package manager,
        // so later lookups see the added entries without a reboot.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The stored values carry a configValue- prefix that the lookup strips. appName keeps
        // Acmeis because the asset config wins, while channel_id, which only had a fallback,
        // becomes 88.
        meta.putString("com.zensatra.configValue-appName", "configValue-Other");
        meta.putString("com.zensatra.configValue-channel_id", "configValue-88");
        assertEquals("Acmeis", host.call("getConfigValue", "appName"));
        assertEquals("88", host.call("getConfigValue", "channel_id"));
    }

    @Test
    public void extraConfigComesFromTheApkMetaInfEntryName() throws Exception {
        GameHost host = GameHost.boot();
        File apk = File.createTempFile("channel", ".apk");
        // putNextEntry closes the previous entry, so none is closed explicitly. MANIFEST.MF
        // carries no setting.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/channel/abc"));
            // A name with no value part yields "" for close_one_pass, the same as the absent key
            // onepass below.
            zip.putNextEntry(new ZipEntry("META-INF/close_one_pass"));
        }
        ApplicationInfo info = host.game.getApplicationContext().getApplicationInfo();
        String sourceDir = info.sourceDir;
        // Swapped for the temporary APK and restored in finally, so the host keeps its real source
        // path even when an assertion fails.
        info.sourceDir = apk.getPath();
        try {
            assertEquals("abc", host.call("getExtraCfg", "channel"));
            assertEquals("", host.call("getExtraCfg", "close_one_pass"));
            assertEquals("", host.call("getExtraCfg", "onepass"));
        } finally {
            info.sourceDir = sourceDir;
        }
    }

    @Test
    public void configUtilReadsTheBundledJsonAndFallsBackForMissingKeys() {
        // initCfg loads the JSON from the assets and must run before the getters.
        ConfigUtil.initCfg(RuntimeEnvironment.getApplication().getAssets());
        assertEquals("Acmeis", ConfigUtil.getAppName());
        assertTrue(ConfigUtil.isOfficial());
        assertEquals(PRIVACY, ConfigUtil.getPrivacyUrl());
    }
}
