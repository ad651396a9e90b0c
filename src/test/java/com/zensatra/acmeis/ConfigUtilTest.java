package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {
    @Test
    public void readsTheBundledConfigAndFallsBackForMissingKeys() {
        ConfigUtil.initCfg(RuntimeEnvironment.getApplication().getAssets());
        assertEquals("Acmeis", ConfigUtil.getAppName());
        assertTrue(ConfigUtil.isOfficial());
        assertEquals("https://static.example/footer/1/privacy.html", ConfigUtil.getPrivacyUrl());
    }
}
