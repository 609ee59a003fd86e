package com.obsatix.notifylib;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        String link = System.getProperty("link");
        if (link != null)
            intent.setData(Uri.parse(link));
        String notice = System.getProperty("notice");
        if (notice != null)
            intent.putExtra("HG_Notice", "").putExtra("com.hts.ams.notificationCodeKey", notice);

        TestHost.launch(intent);

        for (String message : TestHost.unity())
            System.out.println("Unity received: " + message);
        System.out.println("IsStartupFromNotification: " + GameActivity.IsStartupFromNotification());
        System.out.println("GetLanuchNoticeId: " + GameActivity.GetLanuchNoticeId());
    }
}
