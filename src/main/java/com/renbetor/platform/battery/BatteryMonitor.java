package com.renbetor.platform.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the last battery state in static fields, shared by all callers. Until Attach runs they
 * read 0 and false.
 */
public class BatteryMonitor extends BroadcastReceiver {

    private static boolean sIsBatteryCharging;
    private static float sBatteryLevelRatio;
    private static BatteryMonitor sMonitor;

    public static float GetBatteryLevelRatio()
        { return sBatteryLevelRatio; }

    public static boolean IsBatteryCharging()
        { return sIsBatteryCharging; }

    public static void Attach(Activity activity) {

        // Only the first Attach registers a receiver, on the application, so it outlives the
        // activity. Later activities reuse that receiver and its state.
        if(sMonitor != null) {
            return;
        }

        IntentFilter batteryStatus = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryStatus.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryStatus.addAction(Intent.ACTION_POWER_DISCONNECTED);
        sMonitor = new BatteryMonitor();
        // BATTERY_CHANGED is sticky, so registering returns the current battery state
        Intent intent = activity.getApplicationContext().registerReceiver(sMonitor, batteryStatus);
        // Seeds the state at once instead of waiting for the next broadcast.
        UpdateBatteryStateFromIntent(intent);
    }

    private static void UpdateBatteryStateFromIntent(Intent intent)
    {
        // Any status other than CHARGING counts as not charging, including FULL and a missing
        // extra (-1).
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        if(status != BatteryManager.BATTERY_STATUS_CHARGING) {
            sIsBatteryCharging = false;
        }
        else {
            sIsBatteryCharging = true;
        }

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // For example, level 45 on scale 100 gives 0.45.
        sBatteryLevelRatio = (float) level / scale;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Power connected and disconnected carry no battery extras, so the sticky battery state
        // is read instead.
        if(!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        UpdateBatteryStateFromIntent(intent);
    }
}
