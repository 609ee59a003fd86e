/*
 * Checks the platform's static battery, device, disk and graphics Apis under Robolectric, with
 * static state reset and a plain set-up Activity before each test. In these tests battery values
 * keep their reset values and the memory text stays empty until Attach gets the activity; the
 * Android inputs are then changed through sticky broadcasts, the default Locale, screen qualifiers
 * and registered file-system stats. Disk and graphics calls need no Attach and are checked by the
 * size of what they return.
 */
package com.renbetor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import com.obsatix.notifylib.TestHost;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class PlatformApisTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        // These Apis keep their state in statics, so without this reset a value attached or cached
        // by an earlier test would break the zero and empty-string checks below.
        TestHost.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void batteryFollowsTheBatteryBroadcasts()
    {
        // These zero and false values are the ones freshProcess wrote, not a reading, since
        // nothing is attached yet.
        assertEquals(0f, com.renbetor.platform.battery.Apis.GetBatteryLevelRatio(), 0f);
        assertFalse(com.renbetor.platform.battery.Apis.IsBatteryCharging());

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // The charging broadcast was sent sticky before Attach and the asserts follow with no
        // looper idle, so Attach must read the current state at once: level 45 of scale 100 gives
        // 0.45.
        com.renbetor.platform.battery.Apis.Attach(activity);
        assertEquals(0.45f, com.renbetor.platform.battery.Apis.GetBatteryLevelRatio(), 0.001f);
        assertTrue(com.renbetor.platform.battery.Apis.IsBatteryCharging());

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // This update arrives as a delivered broadcast, so the main looper has to run it; FULL
        // counts as not charging even though the level rose to 50/100 = 0.5.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0.5f, com.renbetor.platform.battery.Apis.GetBatteryLevelRatio(), 0.001f);
        assertFalse(com.renbetor.platform.battery.Apis.IsBatteryCharging());

        // Unplugging carries no battery extras; the state stays the device's.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0.5f, com.renbetor.platform.battery.Apis.GetBatteryLevelRatio(), 0.001f);
    }

    @Test
    public void languageMapsChineseScripts()
    {
        // Locale.getDefault is process-wide; restoring it in finally keeps later tests out of
        // Chinese even when an assert fails.
        Locale saved = Locale.getDefault();
        try
        {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh-Hans", com.renbetor.platform.device.Apis.GetLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zh-Hant", com.renbetor.platform.device.Apis.GetLanguage());
            // Only the mainland and Taiwan locales get a script suffix; Hong Kong comes back as
            // the bare language, with the region given separately by GetCountry.
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("zh", com.renbetor.platform.device.Apis.GetLanguage());
            assertEquals("HK", com.renbetor.platform.device.Apis.GetCountry());
        }
        finally
        {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void memoryTextNeedsAttach()
    {
        // Before Attach the text is empty rather than failing; after it the text holds free system
        // memory in MB, the low-memory flag, and heap as two whole numbers around a slash.
        assertEquals("", com.renbetor.platform.device.Apis.GetMemoryInfo());
        com.renbetor.platform.device.Apis.Attach(activity);
        assertTrue(com.renbetor.platform.device.Apis.GetMemoryInfo().matches("SysFree\\(mb\\):\\d+,IsLowMemory:(true|false) Heap:\\d+/\\d+"));
    }

    @Test
    public void tabletOnlyInsideTheBands()
    {
        com.renbetor.platform.device.Apis.Attach(activity);
        // The default test screen is not counted as a tablet.
        assertFalse(com.renbetor.platform.device.Apis.IsTablet());

        // 1536x2048 px at 320 dpi: an 8.0 diagonal.
        RuntimeEnvironment.setQualifiers("w768dp-h1024dp-xhdpi");
        // The answer changes without a second Attach, so the screen size is read when IsTablet is
        // called.
        assertTrue(com.renbetor.platform.device.Apis.IsTablet());
    }

    @Test
    public void marketLinkOpensWithOrWithoutResult()
    {
        com.renbetor.platform.device.Apis.openAppsInMarket(activity, -1);
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), plain.getDataString());

        // With request code 5 the same view intent goes through startActivityForResult and carries
        // the code 5.
        com.renbetor.platform.device.Apis.openAppsInMarket(activity, 5);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, forResult.requestCode);
        assertEquals(Intent.ACTION_VIEW, forResult.intent.getAction());
    }

    @Test
    public void freeDiskSpaceInMb()
    {
        // 768 available blocks of 4096 bytes on the data partition.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024, 800, 768);
        // 768 × 4096 = 3,145,728 bytes, exactly 3 × 1,048,576, so the result is 3 MB.
        assertEquals(3, com.renbetor.platform.disk.Apis.GetFreeSpaceInMb());
    }

    /**
     * Native graphics mode gives real bitmap rendering, which drawing text into a pixel buffer
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiTextureIsFourBytesAPixel()
    {
        // The text goes in as UTF-8 bytes; width 32 and height 16 at four bytes a pixel give 32 ×
        // 16 × 4 = 2048 bytes whatever glyph is drawn.
        byte[] pixels = com.renbetor.platform.graphic.Apis.RenderEmojiToBitmapAsBytes(
                "\uD83D\uDE00".getBytes(StandardCharsets.UTF_8), 32, 16);
        assertEquals(32 * 16 * 4, pixels.length);
    }
}
