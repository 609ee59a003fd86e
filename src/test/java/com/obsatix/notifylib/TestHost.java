package com.obsatix.notifylib;

import android.content.Intent;
import android.os.BatteryManager;

import com.obsatix.displaymode.DisplayModeHelper;
import com.renbetor.platform.battery.BatteryMonitor;
import com.renbetor.vframework.vpay.googleBilling.BillingClientLifecycle;
import com.renbetor.vframework.vpay.googleBilling.GooglePay;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.obsatix.notifies.PushHelper;
import org.obsatix.utils.DeveiceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in tests: a fresh process, a device's battery state, and what the game received.
 */
public class TestHost
{
    /** Static state lives as long as the process; each test starts as a new process would. */
    public static void freshProcess()
    {
        set(DisplayModeHelper.class, "sTargetActivity", null);
        set(DisplayModeHelper.class, "sCutoutDetector", null);
        set(BatteryMonitor.class, "sMonitor", null);
        set(BatteryMonitor.class, "sIsBatteryCharging", false);
        set(BatteryMonitor.class, "sBatteryLevelRatio", 0f);
        set(com.renbetor.platform.device.Apis.class, "sActivity", null);
        set(GooglePay.class, "sInitialized", false);
        set(BillingClientLifecycle.class, "sInstance", null);
        set(PushHelper.class, "instance", null);
        set(PushHelper.class, "jobScheduler", null);
        set(PushHelper.class, "manager", null);
        set(GameActivity.class, "instance", null);
        set(GameActivity.class, "startupFromNotification", false);
        set(GameActivity.class, "startupFromNotificationId", 0);
        set(GameActivity.class, "sJiminTestFlag", false);
        set(DeveiceUtil.class, "deviceIdCache", null);
        set(DeveiceUtil.class, "sOriginDeviceId", null);
        DeveiceUtil.isNewInstallDevice = false;
        UnityPlayer.currentActivity = null;
    }

    /** A device always holds a sticky battery state; this one is at 80%. */
    public static void battery()
    {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Android starts the launch activity. */
    public static ActivityController<GameActivity> launch(Intent intent)
    {
        battery();
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** Each message the game received, as "Object.Method(text)". */
    public static List<String> unity()
    {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /** The text of the last message to "Object.Method", or null when none came. */
    public static String payload(String target)
    {
        String text = null;
        for (String message : unity())
            if (message.startsWith(target + "("))
                text = message.substring(target.length() + 1, message.length() - 1);
        return text;
    }

    private static void set(Class<?> owner, String name, Object value)
    {
        try
        {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
