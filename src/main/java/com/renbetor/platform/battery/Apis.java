/*
 * Static facade that passes battery level, charging state and attach calls straight to
 * BatteryMonitor, which holds the shared battery state.
 */
package com.renbetor.platform.battery;

import android.app.Activity;

public class Apis {

    public static float GetBatteryLevelRatio()
    {
        return BatteryMonitor.GetBatteryLevelRatio();
    }

    public static boolean IsBatteryCharging()
    {
        return BatteryMonitor.IsBatteryCharging();
    }

    public static void Attach(Activity activity)
    {
        BatteryMonitor.Attach(activity);
    }
}
