/*
 * Follows local and remote notifications from the game's static calls to what Android shows, with
 * the game launched and sent to the background before each test. Local ones are scheduled as
 * persisted JobScheduler jobs or as alarms, keyed by the hash of the code string, and posted on
 * the hg-local channel when the job runs or the alarm's intent reaches the receiver. Taps go
 * through LocalNotificationIntentService, which relaunches the game only when it is not in front.
 * Firebase messages are fed to HGFirebaseMessagingService as built RemoteMessages and posted on
 * hg-remote unless their origin is Helpshift.
 */
package org.obsatix.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.google.firebase.messaging.RemoteMessage;
import com.obsatix.notifylib.GameActivity;
import com.obsatix.notifylib.R;
import com.obsatix.notifylib.TestHost;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsatix.notifies.fcm.HGFirebaseMessagingService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
    private Application app;
    private ActivityController<GameActivity> game;

    /** The game has been launched and sent to the background. */
    @Before
    public void gameInBackground()
    {
        // Statics such as GameActivity.instance and PushHelper's scheduler survive between tests
        // in one process; resetting them lets each test start as a new process would.
        TestHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Android grants this normal permission to an app that declares it, at install.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        // launch sends the sticky battery state first, then creates, starts and resumes the
        // activity; pausing and stopping then leaves the game in the background, where
        // notifications get posted.
        game = TestHost.launch(new Intent(app, GameActivity.class)).pause().stop();
    }

    private JobScheduler jobs()
    {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private NotificationManager notifications()
    {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the job as the system would once its delay has passed. */
    private void runJob(JobInfo job) throws Exception
    {
        // JobParameters has no public constructor; the one whose first parameter is an IBinder is
        // found by reflection, the last match winning if several exist.
        Constructor<?> hidden = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors())
            if (c.getParameterTypes().length > 0 && c.getParameterTypes()[0] == IBinder.class)
                hidden = c;
        Class<?>[] types = hidden.getParameterTypes();
        Object[] args = new Object[types.length];
        // Arguments are filled by type: the first int takes the job id, the PersistableBundle gets
        // the job's extras, later ints get 0, booleans false, and every other type stays null,
        // which relies on the job id being the first int in that constructor.
        boolean idSet = false;
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == int.class && !idSet)
            {
                args[i] = job.getId();
                idSet = true;
            }
            else if (types[i] == PersistableBundle.class)
                args[i] = job.getExtras();
            else if (types[i] == int.class)
                args[i] = 0;
            else if (types[i] == boolean.class)
                args[i] = false;
        }
        hidden.setAccessible(true);
        // onStartJob is called on a newly created service, as the system would once the delay has
        // passed; the job's latency is not waited for.
        Robolectric.buildService(LocalNotificationJobService.class).create().get()
                .onStartJob((JobParameters) hidden.newInstance(args));
    }

    @Test
    public void pushNotificationSchedulesAJobThatPostsIt() throws Exception
    {
        // Code 7 becomes the string "7", whose hash, 55, is both the job id and the notification
        // id; the 60 second delay becomes 60000 ms of minimum latency.
        GameActivity.PushNotification(7, 60, "Title", "Body", "daily");

        JobInfo job = jobs().getPendingJob("7".hashCode());
        // Android refuses a persisted job to an app without RECEIVE_BOOT_COMPLETED, which is why
        // setUp grants it.
        assertTrue(job.isPersisted());
        assertEquals(60000L, job.getMinLatencyMillis());
        assertEquals("7", job.getExtras().getString("com.hts.ams.notificationCodeKey"));
        assertEquals("Title", job.getExtras().getString("NOTIF_TITLE"));
        assertEquals("Body", job.getExtras().getString("NOTIF_BODY"));
        assertEquals("daily", job.getExtras().getString("hg_push_type"));

        runJob(job);
        // The notification shows title and body in the big-text style on the hg-local channel, and
        // its tap intent goes to LocalNotificationIntentService.
        Notification posted = shadowOf(notifications()).getNotification("7".hashCode());
        assertEquals("hg-local", posted.getChannelId());
        assertEquals("Title", posted.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Body", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(LocalNotificationIntentService.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // A one-shot notification leaves no pending job once posted.
        assertNull(jobs().getPendingJob("7".hashCode()));
    }

    @Test
    public void nothingIsPostedWhileTheGameIsInFront() throws Exception
    {
        // Starting and resuming brings the game to the front; the job still runs but posts
        // nothing.
        game.start().resume();
        GameActivity.PushNotification(7, 60, "Title", "Body", "daily");
        runJob(jobs().getPendingJob("7".hashCode()));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void repeatingNotificationSchedulesTheNextOne() throws Exception
    {
        // First delay 30 seconds, then a repeat every 3600 seconds.
        GameActivity.RepeatNotification(8, 30, "Title", "Again", "daily", 3600);
        runJob(jobs().getPendingJob("8".hashCode()));

        // Running the job schedules the same id again with the interval as its delay: 3600 s ×
        // 1000 = 3,600,000 ms, with the interval kept in the extras for the run after.
        JobInfo next = jobs().getPendingJob("8".hashCode());
        assertEquals(3600000L, next.getMinLatencyMillis());
        assertEquals(3600, next.getExtras().getInt("intervalSeconds"));
    }

    @Test
    public void cancelRemovesOneJobAndCancelAllTheRest() throws Exception
    {
        GameActivity.PushNotification(9, 60, "Title", "Nine", "");
        GameActivity.PushNotification(10, 60, "Title", "Ten", "");

        // Cancelling one code removes only the job with its hash; code 10 stays pending.
        GameActivity.CancelNotification(9);
        assertNull(jobs().getPendingJob("9".hashCode()));
        assertNotNull(jobs().getPendingJob("10".hashCode()));

        GameActivity.CancelAllNotification();
        // The loop gives cancel-all up to 100 rounds of a 20 ms sleep and a main-looper idle,
        // about two seconds, so the assert also holds if the jobs are removed after the call
        // returns.
        for (int i = 0; i < 100 && !jobs().getAllPendingJobs().isEmpty(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    @Test
    public void alarmPathPostsThroughTheReceiverAndCancels()
    {
        // The notification is built with the game activity's class name, and its fields are set
        // directly.
        LocalNotification ln = new LocalNotification(game.get().getClass().getName());
        ln.code = "11";
        ln.fireDate = new Date(System.currentTimeMillis() + 60000L);
        ln.title = "Title";
        ln.body = "By alarm";
        ln.iconResourceId = R.drawable.ic_notification;
        ln.actionData = new byte[0];
        // An interval of -1 schedules a one-shot alarm at the fire date, 60 s from now.
        new LocalNotificationManager(game.get()).notifyByAlarm(ln, -1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(ln.fireDate.getTime(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved intent is handed to the receiver directly, standing for the alarm
        // going off.
        new LocalNotificationReceiver().onReceive(app, fired);

        Notification posted = shadowOf(notifications()).getNotification("11".hashCode());
        assertEquals("hg-local", posted.getChannelId());
        assertEquals("By alarm", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Posting leaves the alarm scheduled; cancelling by code removes both the alarm and the
        // shown notification.
        assertNotNull(alarms.peekNextScheduledAlarm());
        new LocalNotificationManager(app).cancel("11");
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf(notifications()).getNotification("11".hashCode()));

        // 30 days is 2,592,000 s, or 2,592,000,000 ms, above Integer.MAX_VALUE of 2,147,483,647,
        // hence 30L in the expected value; the assert holds only if the seconds are widened to
        // long before multiplying.
        new LocalNotificationManager(app).notifyByAlarm(ln, 30 * 24 * 3600);
        assertEquals(30L * 24 * 3600 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void tapRelaunchesTheGameOnlyFromTheBackground()
    {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes listed the app counts as not in front, so the tap relaunches
        // GameActivity with the HG_Notice marker and the notification code.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        LocalNotificationIntentService service = Robolectric.buildService(LocalNotificationIntentService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("com.hts.ams.notificationCodeKey", "12"));

        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.hasExtra("HG_Notice"));
        assertEquals("12", relaunch.getStringExtra("com.hts.ams.notificationCodeKey"));

        // The app's own package listed at foreground importance makes the same tap start nothing.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(front));
        service.onHandleIntent(new Intent().putExtra("com.hts.ams.notificationCodeKey", "13"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static RemoteMessage push(String... keysAndValues)
    {
        // Keys and values alternate, so an odd count fails on the missing value.
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2)
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void dataPushIsPostedOnTheRemoteChannel()
    {
        // The service is built but not created. The JSON under message gives the body in hg_push,
        // the title in NOTIF_TITLE and the id in notificationID, so the notification is posted
        // under the hash of "5".
        Robolectric.buildService(HGFirebaseMessagingService.class).get().onMessageReceived(
                push("message", "{\"hg_push\":\"Come back\",\"NOTIF_TITLE\":\"News\",\"notificationID\":\"5\"}"));

        Notification posted = shadowOf(notifications()).getNotification("5".hashCode());
        assertEquals("hg-remote", posted.getChannelId());
        assertEquals("News", posted.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void messageThatIsNotJsonFallsThroughToTheNotificationPayload()
    {
        // When message is not JSON, gcm.n.title and gcm.n.body are used instead; no id is given,
        // so the notification is posted under the hash of the empty string.
        Robolectric.buildService(HGFirebaseMessagingService.class).get().onMessageReceived(push("message", "not json",
                "gcm.n.e", "1", "gcm.n.title", "Sale", "gcm.n.body", "Half price"));

        Notification posted = shadowOf(notifications()).getNotification("".hashCode());
        assertEquals("Sale", posted.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Half price", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void helpshiftPushGoesToHelpshiftOnly()
    {
        // A message with origin helpshift is passed on, seen here as exactly one log under the
        // Helpshift tag, and no notification is posted.
        Robolectric.buildService(HGFirebaseMessagingService.class).get().onMessageReceived(
                push("origin", "helpshift", "message", "{\"hg_push\":\"Reply\"}"));

        assertEquals(1, ShadowLog.getLogsForTag("Helpshift").size());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
