package com.obsatix.notifylib;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches GameActivity as Android does, with an optional deep link (-Dlink=URI) and
 * notification id (-Dnotice=ID), and prints what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGameActivity
{
    @Test
    public void launch()
    {
        // A device always holds the sticky battery state that the game reads at launch.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        String link = System.getProperty("link");
        if (link != null)
            intent.setData(Uri.parse(link));
        String notice = System.getProperty("notice");
        if (notice != null)
            intent.putExtra("HG_Notice", "").putExtra("com.hts.ams.notificationCodeKey", notice);

        Robolectric.buildActivity(GameActivity.class, intent).setup();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("Unity received: " + item.msg);
        System.out.println("IsStartupFromNotification: " + GameActivity.IsStartupFromNotification());
        System.out.println("GetLanuchNoticeId: " + GameActivity.GetLanuchNoticeId());
    }
}
