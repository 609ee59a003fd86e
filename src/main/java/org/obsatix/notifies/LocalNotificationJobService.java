/*
 * Runs a scheduled local-notification job. onStartJob builds an activity intent from the job's
 * extras, fires it through LocalNotificationManager and cancels the job. For a repeating notice it
 * then asks PushHelper to schedule the next one. The foreground check is only logged, and the
 * notification is shown either way.
 */
package org.obsatix.notifies;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LocalNotificationJobService extends JobService {
    private static final String TAG = "HGLocalPush.JobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");
        boolean onForeground = PushHelper.isAppOnForeground(getApplicationContext());
        if (onForeground) {
            Log.d(TAG, "onStartJob.AppOnForeground");

        }
        showNotify(params);

        // The work runs synchronously, so the job is finished here with no reschedule; repeats are
        // scheduled separately in showNotify.
        jobFinished(params, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to retry the job if it is stopped before finishing.
        return true;
    }

    private void showNotify(JobParameters params) {
        String className = LocalNotificationManager.getLanuchActivityClassName(getApplicationContext());
        Log.d(TAG, "showNotify..." + className);

        // The class name comes from LocalNotificationManager; if that class cannot be loaded, a
        // fixed GameActivity class is tried instead.
        Class<?> activity = null;
        try {
            activity = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                // defaultAct
                activity = Class.forName("com.obsatix.notifylib.GameActivity");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Intent intent = new Intent(this, activity);

        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("HG_Notice", "");

        // Each string copied from the job extras becomes null in the intent when its key is
        // missing.
        PersistableBundle bundle = params.getExtras();
        String title = bundle.getString("NOTIF_TITLE");
        intent.putExtra("NOTIF_TITLE", title);

        String body = bundle.getString("NOTIF_BODY");
        intent.putExtra("NOTIF_BODY", body);

        String pushType = bundle.getString("hg_push_type");
        intent.putExtra("hg_push_type", pushType);

        String pushTime = bundle.getString("hg_push_time");
        intent.putExtra("hg_push_time", pushTime);

        intent.putExtra("NOTIF_TICKER", "");

        String code = bundle.getString("com.hts.ams.notificationCodeKey");
        intent.putExtra("com.hts.ams.notificationCodeKey", code);

        String soundName = bundle.getString("NOTIF_SOUND_KEY");
        intent.putExtra("NOTIF_SOUND_KEY", soundName);
        intent.putExtra("NOTIF_VIBRATE", true);
        intent.putExtra("com.obsatix.notifylib.GameActivity.mainActivityClassNameKey", LocalNotificationManager.getLanuchActivityClassName(getApplicationContext()));
        intent.putExtra("NOTIF_HAS_ACTION", true);
        intent.putExtra("com.hts.ams.actionDataKey", new byte[0]);

        // A missing key reads as 0, which, like NOTICE_ONLY_ONCE, means no repeat.
        int intervalSeconds = bundle.getInt("intervalSeconds");
        Log.d(TAG, String.format("%s,code=%s,%s when:%s, current:%s intervalSeconds:%s",
                title, code, body, pushTime, System.currentTimeMillis(), intervalSeconds));
        LocalNotificationManager notificationManager = null;
        try {
            notificationManager = new LocalNotificationManager(getApplicationContext());
            notificationManager.fireNotificationNew(getApplicationContext(), intent, "hg-local");
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The finished job is cancelled by its id, so a repeat depends only on the new
            // schedule below.
            jobScheduler.cancel(params.getJobId());

            //重复提醒
            if (intervalSeconds != PushHelper.NOTICE_ONLY_ONCE && intervalSeconds != 0) {
                Log.d(TAG, "PUSH REPEATE...");
                PushHelper.getInstance().setAppContext(getApplicationContext());
                // The code must be numeric. Otherwise parseInt throws, the Throwable handler
                // prints it, and no repeat is scheduled, even though the notification has already
                // fired.
                int pushCode = Integer.parseInt(code);
                PushHelper.getInstance().pushNotification(pushCode, intervalSeconds, title, body, pushType, intervalSeconds);
            }
        } catch (
                Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
