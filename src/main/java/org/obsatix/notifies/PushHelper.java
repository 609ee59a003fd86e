/*
 * Schedules and cancels local notifications for the app through a lazily created singleton whose
 * app context must be set with setAppContext before any push or cancel. Above API 23 each
 * notification becomes a persisted JobScheduler job for LocalNotificationJobService, whose extras
 * carry the title, body, type, fire time and repeat interval. On older levels it is handed to
 * LocalNotificationManager as an alarm and persisted there. Both paths key a notification by its
 * integer code turned into a string, so cancelling with the same code finds it again. Static
 * helpers also report foreground state, check and request runtime permissions, and read the app's
 * label and icon.
 */
package org.obsatix.notifies;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.obsatix.notifylib.R;

import java.util.Date;
import java.util.List;

public class PushHelper {


    /**
     * Request code passed to ActivityCompat.requestPermissions, so the permission result callback
     * can tell this request apart from others.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 109999; // Just a code

    /// App Context.
    private Context mAppContext=null;


    public static final String TAG = "HGLocalPush";
    /// The number of notifies helper has sent.
    private static int notifyCount = 0;
    /**
     * Created on the first getInstance call; the private constructor makes this the only instance
     * in the process.
     */
    private static PushHelper instance;

    /**
     * Interval value meaning a single, non-repeating notification; it is the default for the
     * five-argument pushNotification and is written as intervalSeconds in job extras.
     */
    public static final int NOTICE_ONLY_ONCE = -1;
    /**
     * Code string that cancel treats as cancel-everything; because codes become strings with
     * Integer.toString, cancelNotification(-1) also cancels all notifications.
     */
    public static final String CANCEL_ALL_NOTICE = "-1";
    /// Returns the shared instance of PushHelper.
    public static PushHelper getInstance() {
        // Kept for the life of the process; no context is attached until setAppContext is called.
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }
    /// Job scheduler used on newer Android versions.
    private static JobScheduler jobScheduler;
    private boolean isSendByJobService() {
        // True from API 24 up; scheduling and cancelling both use this single check, so they pick
        // the same mechanism on a given API level.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /// Local notification manager.
    private static LocalNotificationManager manager = null;
    /**
     * Cached statically and built from whatever app context is set at first use; a later
     * setAppContext does not rebuild it.
     */
    private LocalNotificationManager getManager() {
        if (manager == null) {
            manager = new LocalNotificationManager(getAppContext());
        }
        return manager;
    }
    /// Sends a local notification in specified seconds.
    public void pushNotification(int code, int second, String title, String message, String pushType){
        pushNotification(code, second, title, message, pushType, NOTICE_ONLY_ONCE);
    }

    /// Sends a local notification in specified seconds.
    public void pushNotification(int code, int second, String title, String message, String pushType, int interval) {
        String strTitle = title;
        // A null or empty title falls back to the app label from getAppName, which is itself
        // "App-?" if the label cannot be read.
        if (strTitle == null || strTitle.isEmpty()) {
            strTitle = getAppName(getAppContext());
        }
        if (isSendByJobService()) {
            // The int code becomes a decimal string, e.g. 42 becomes "42", and both paths use that
            // string as the notification key.
            this.sendNotifyByJob(strTitle, message, second, Integer.toString(code), pushType, interval);
        }else{
            this.sendNotifyByAlarm(strTitle, message, second, Integer.toString(code), pushType, interval);
        }
    }
    /// Cancels a specific local notification.
    /// @param code The code of the notification.
    public void cancelNotification(int code) {
        this.cancel(Integer.toString(code));
    }

    /// Cancels all local notifications.
    public void cancelAll() {
        try {
            // The cancel runs on an AsyncTask background thread, so this method returns before the
            // cancel has finished.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    PushHelper.getInstance().cancel(PushHelper.CANCEL_ALL_NOTICE);
                    return null;
                }
            }.execute(new Void[0]);
        } catch (OutOfMemoryError e) {
            // If creating or starting the task runs out of memory, the cancel runs synchronously
            // on the calling thread instead.
            PushHelper.getInstance().cancel(PushHelper.CANCEL_ALL_NOTICE);
        }

    }

    /**
     * Must be called before any push or cancel, since every scheduling path and getManager read
     * this context; on API 23+ requirePermission casts it to Activity when a permission is
     * missing.
     */
    public void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    private PushHelper() {
    }
    /// Sends a notification in android.
    private void sendNotifyByJob(String title, String message, int delaySeconds,String code,String pushType, int interval) {
        // Persisted jobs, set with setPersisted(true) below, need RECEIVE_BOOT_COMPLETED; a
        // request goes out only when the permission is not already held.
        requirePermission(new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED});

        // Always true here, because the only caller reaches this path only above API 23; the check
        // still guards the JobScheduler calls.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                Log.d(TAG, "sendNotifyByJob:" + code + " : " + message + " after:" + delaySeconds);

                // The scheduler is cached in a static field shared with cancel, which fetches it
                // the same way if it is still null.
                if (jobScheduler==null) {
                    jobScheduler = (JobScheduler) getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                }

                PersistableBundle pbundle = new PersistableBundle();
                // These extras are everything the job carries to LocalNotificationJobService; the
                // code string is kept with the text, the push type and the vibrate flag.
                pbundle.putString("com.hts.ams.notificationCodeKey",code);
                pbundle.putString("NOTIF_TITLE", title);
                pbundle.putString("NOTIF_BODY", message);
                pbundle.putString("hg_push_type",pushType);
                // Absolute fire time in epoch milliseconds, e.g. a 60-second delay at time T gives
                // T + 60000; the 1000L keeps the product in long so large delays cannot overflow
                // int.
                pbundle.putString("hg_push_time", String.valueOf(System.currentTimeMillis() + delaySeconds * 1000L));
                pbundle.putBoolean("NOTIF_VIBRATE",true);

                //JobService init.
                JobInfo.Builder jbInfo = new JobInfo.Builder(code.hashCode(),
                        new ComponentName(getAppContext().getPackageName(), LocalNotificationJobService.class.getName()));

                //job option Build
                jbInfo.setRequiresCharging(false).setPersisted(true);
                // Repeating pushes also carry the original delay and the interval in seconds,
                // while one-shot pushes carry only intervalSeconds set to NOTICE_ONLY_ONCE.
                if(interval != NOTICE_ONLY_ONCE){
                    Log.d(TAG, "Send push repeate...");
                    pbundle.putInt("delaySeconds", delaySeconds);
                    pbundle.putInt("intervalSeconds", interval);
                }else{
                    Log.d(TAG, "Send push onlyonce...");
                    pbundle.putInt("intervalSeconds", NOTICE_ONLY_ONCE);
                }
                // Only a minimum latency is set, so the job runs no earlier than the delay but the
                // system may run it later.
                jbInfo.setMinimumLatency(delaySeconds * 1000L);

                //job Build
                JobInfo jobInfo = jbInfo.setExtras(pbundle).build();
                // The job id is code.hashCode(), e.g. code "5" gives id 53; scheduling again with
                // the same code replaces the pending job, and cancel uses the same hash to find
                // it.
                jobScheduler.schedule(jobInfo);
            } catch (Exception e) {
                // A scheduling error is only logged, and the caller gets no signal that the
                // notification was not scheduled.
                Log.d(TAG, "sendNotifyByJob failure:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /// Sends a notification in android.
    private void sendNotifyByAlarm(String title, String message, int delaySeconds,String code,String pushType, int interval) {
        // Static counter shared by every alarm send in this process and used as the notification's
        // number annotation; it starts again from 0 when the process restarts.
        notifyCount++;
        Log.d(TAG, "send notify after " + delaySeconds + " seconds with body: " + message + "with type" + code);
        LocalNotification ln = new LocalNotification(getAppContext().getClass().getName());
        ln.code = code;
        // Fire time is now plus the delay in milliseconds, computed in long just as on the job
        // path.
        ln.fireDate = new Date(System.currentTimeMillis() + delaySeconds * 1000L);
        // Repetition does not come from this field; the interval is passed to notifyByAlarm
        // separately.
        ln.repeatInterval = 0;
        ln.body = message;
        ln.pushType = pushType;
        ln.title = title;
        ln.numberAnnotation = notifyCount;
        ln.iconResourceId = R.drawable.ic_notification;
        ln.vibrate = true;
        ln.actionData = new byte[0];
        // The alarm is set first and the notification is then persisted in the manager; cancel
        // undoes this with unpersistNotification.
        getManager().notifyByAlarm(ln, interval);
        getManager().persistNotification(ln);
    }
    /// Cancels a local notification.
    /// @param code The code of the notification to be cancelled.
    private void cancel(String code) {
        Log.d(TAG, "cancel id:" + code);
        // Both branches choose jobs or alarms with the same API check used when scheduling.
        if (CANCEL_ALL_NOTICE.equals(code)) {
            if(isSendByJobService()){
                if (jobScheduler==null) {
                    jobScheduler = (JobScheduler) getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                }
                // JobScheduler.cancelAll cancels every job this app has scheduled, not only
                // notification jobs.
                jobScheduler.cancelAll();
            }else {
                // On the alarm path all alarms are cancelled, the persisted copies are removed and
                // the current notification content is cleared.
                getManager().cancelAll();
                getManager().unpersistAllNotifications();
                getManager().clearCurrentNotificationContent();
            }
        } else {
            if(isSendByJobService()){
                if (jobScheduler==null) {
                    jobScheduler = (JobScheduler) getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                }
                // Matches the job id set in sendNotifyByJob, since both take hashCode of the same
                // code string.
                jobScheduler.cancel(code.hashCode());
            }else {
                // Only the alarm and the stored copy for this one code are removed.
                getManager().cancel(code);
                getManager().unpersistNotification(code);
            }
        }
    }

    /**
     * Returns true when the app is in the foreground: below API 21 a top task from this package is
     * enough, and otherwise a running process named like the package must have foreground
     * importance.
     */
    public static boolean isAppOnForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        /**

         * 获取Android设备中所有正在运行的App

         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> appProcesses =

                    activityManager.getRunningTasks(1);

            if (!appProcesses.isEmpty() && appProcesses.get(0).topActivity.getPackageName().equals(context.getPackageName()))
                return true;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses =

                activityManager.getRunningAppProcesses();

        // A null process list is treated as background.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)

                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND  ) {

                return true;

            }

        }
        return false;
    }


    /**************  define Method for permission Request **************/
    public boolean hasPermission(String[] permissions)  {

        boolean result = true;
        // True only if every permission is granted; an empty array gives true.
        for (String permission : permissions)  {
            result &= PackageManager.PERMISSION_GRANTED == getAppContext().getApplicationContext().checkCallingOrSelfPermission(permission);
        }
        return result;
    }

    public void requirePermission(String[] permissions) {

        // Runtime permission requests exist only from API 23, so nothing is requested below that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions)) {
                // The app context is cast to Activity here, so it must be an Activity whenever a
                // request is needed; the result comes back with REQUEST_CODE_ASK_PERMISSIONS.
                ActivityCompat.requestPermissions((Activity)getAppContext(), permissions, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    public static String getAppName(Context context) {
        // Returned when the package info or label resource cannot be read, e.g. when labelRes is 0
        // because the label is a literal string rather than a resource.
        String ApplicationName = "App-?";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            ApplicationName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApplicationName;
    }

    public static int getAppIcon(Context context) {
        // The library icon is used only if the lookup throws; if the app declares no icon,
        // applicationInfo.icon is 0 and 0 is returned.
        int ApplicationIcon = R.drawable.ic_notification;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationIcon = packageInfo.applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApplicationIcon;
    }

    ///用户获取配置ID
    public String getGcmSenderId(){
        return "123456";
    }
}
