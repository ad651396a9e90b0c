/*
 * Checks the device facts that SystemUtil reports and the refresh rate and brightness it sets. The
 * first test goes through the booted host. The others call SystemUtil directly after putting an
 * application into AcmeisGameActivity's static context field, which the @After method clears
 * again. The expected values rest on the Robolectric environment these tests run in: a display
 * offering 60, 90 and 120 Hz modes, 3 GiB of free memory, and an 80 % charging battery at 31.2
 * degrees.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import host.GameHost;

/** G15: the device facts the game asks for, and the refresh rate and brightness it sets. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @After
    public void forgetActivity() {
        // Clearing the static field keeps one test's activity or application out of the next test.
        ReflectionHelpers.setStaticField(AcmeisGameActivity.class, "context", null);
    }

    /**
     * Finds the mode id of the display's supported mode with exactly that refresh rate, using an
     * exact float comparison, and fails the test if there is none.
     */
    private static int modeWithRate(Activity game, float rate) {
        for (Display.Mode mode : game.getWindowManager().getDefaultDisplay().getSupportedModes()) {
            if (mode.getRefreshRate() == rate) return mode.getModeId();
        }
        throw new AssertionError("no mode of " + rate);
    }

    @Test
    public void gameReadsTheDeviceAndSetsRefreshRateAndBrightness() throws Exception {
        GameHost host = GameHost.boot();
        Activity game = host.game;
        assertEquals(60, host.call("getRefreshRate"));
        assertEquals("60,90,120", SystemUtil.getSupportedScreenRefreshRates());
        // Setting a rate selects the window's preferred display mode whose refresh rate equals it.
        assertEquals(true, host.call("setRefreshRate", "90"));
        assertEquals(modeWithRate(game, 90f), game.getWindow().getAttributes().preferredDisplayModeId);
        // a rate the display lacks is refused and the preference stays
        assertEquals(false, host.call("setRefreshRate", "75"));
        assertEquals(modeWithRate(game, 90f), game.getWindow().getAttributes().preferredDisplayModeId);
        assertTrue(SystemUtil.setRefreshRate(120));
        // The window attribute is checked only after settle(0), so the change made by the direct
        // call lands through the main looper.
        host.settle(0);
        assertEquals(modeWithRate(game, 120f), game.getWindow().getAttributes().preferredDisplayModeId);

        // 3L << 30 is 3221225472 bytes, 3 GiB.
        assertEquals(3L << 30, host.call("getFreeMemory"));
        assertEquals(0, host.call("setBrightness", "-30"));
        host.settle(0);
        // 97 / 255 fits a starting system level of 127 moved by -30, the same relative step the
        // brightness test below shows.
        assertEquals(97 / 255f, game.getWindow().getAttributes().screenBrightness, 1e-6);

        assertEquals(80, SystemUtil.getCurrentBatteryLevel());
        assertTrue(SystemUtil.isCharging());
        assertEquals(31.2, SystemUtil.getBatteryTemperature(), 1e-4);
        assertEquals(SystemUtil.ROM_TYPE.OTHER, SystemUtil.getRomType());
    }

    /**
     * Posts a sticky battery broadcast whose level, scale and status are what the battery getters
     * read next.
     */
    private static void battery(Application app, int level, int scale, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    @Test
    public void batteryLevelIsAPercentOfTheScaleAndAFullBatteryCountsAsCharging() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AcmeisGameActivity.class, "context", app);
        battery(app, 45, 50, BatteryManager.BATTERY_STATUS_FULL);
        // 45 of a scale of 50 is 90 %, and a full status counts as charging.
        assertEquals(90, SystemUtil.getCurrentBatteryLevel());
        assertTrue(SystemUtil.isCharging());
        battery(app, 1, 3, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // 1 of 3 is 33 %, rounded down.
        assertEquals(33, SystemUtil.getCurrentBatteryLevel());
        assertFalse(SystemUtil.isCharging());
    }

    @Test
    public void romTypeFollowsTheSystemPropertiesEmuiFirstAndCpuNameFallsBackToAnExynosBoard() throws Exception {
        ReflectionHelpers.setStaticField(AcmeisGameActivity.class, "context", RuntimeEnvironment.getApplication());
        // The overrides pile up within the test: Flyme alone gives FLYME, adding the MIUI property
        // gives MIUI, and adding the EMUI property gives EMUI over both.
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 9.2.0.0A");
        assertEquals(SystemUtil.ROM_TYPE.FLYME, SystemUtil.getRomType());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(SystemUtil.ROM_TYPE.MIUI, SystemUtil.getRomType());
        assertTrue(SystemUtil.IsNotch());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12.0.0");
        assertEquals(SystemUtil.ROM_TYPE.EMUI, SystemUtil.getRomType());
        // The notch flag counts under MIUI, but once the ROM reads as EMUI it is false.
        assertFalse(SystemUtil.IsNotch());

        // a kernel that names no hardware in /proc/cpuinfo (as this host's): the board names the chip
        assumeFalse(new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).matches("(?s).*(Hardware|Atom\\(TM\\)).*"));
        ShadowBuild.setBoard("exynos2100");
        assertEquals("exynos2100", SystemUtil.getCpuName());
    }

    @Test
    public void brightnessMovesFromTheSystemLevelAndStaysWithinTheScale() {
        // A plain activity is enough, since BrightnessTools takes the activity it changes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        BrightnessTools.addBrightness(activity, 10);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The system level 200 plus 10 gives 210 of 255.
        assertEquals(210 / 255f, lp.screenBrightness, 1e-6);
        BrightnessTools.addBrightness(activity, 500);
        // Further moves are clamped to the range 1..255, giving 255 / 255 for a large step up and
        // 1 / 255 for a large step down.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        BrightnessTools.addBrightness(activity, -500);
        assertEquals(1 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
    }
}
