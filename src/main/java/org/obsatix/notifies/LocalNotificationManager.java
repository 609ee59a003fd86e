/*
 * Builds Android notifications from intent extras, schedules them as alarm broadcasts to
 * LocalNotificationReceiver, and cancels them again. notifyByAlarm copies a LocalNotification into
 * extras. handlePush copies a remote JSON payload into the same extras and passes them straight to
 * fireNotificationNew on the remote channel. A notification's code string is the key: its hashCode
 * is the alarm's PendingIntent request code and the posted notification id, which is how
 * cancel(code) finds both. Two private SharedPreferences files hold the shared state: one named
 * TAG, whose keys cancelAll treats as codes, and one holding the current body text.
 */
package org.obsatix.notifies;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obsatix.notifylib.GameActivity;
import com.obsatix.notifylib.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationManager {
	public static final String HG_PUSH_NOTICE = "HG_Notice";

	/**
	 * The calendar unit flags are distinct powers of two, so they can be combined with bitwise OR.
	 */
	public static final int WEEK_CALENDAR_UNIT = 256;
	public static final int WEEKDAY_CALENDAR_UNIT = 512;
	public static final int WEEKDAY_ORDINAL_CALENDAR_UNIT = 1024;
	public static final int QUARTER_CALENDAR_UNIT = 2048;
	public static final int HOUR_CALENDAR_UNIT = 32;
	public static final int MINUTE_CALENDAR_UNIT = 64;
	public static final int SECOND_CALENDAR_UNIT = 128;
	public static final int DAY_CALENDAR_UNIT = 16;
	public static final int MONTH_CALENDAR_UNIT = 8;
	public static final int ERA_CALENDAR_UNIT = 2;
	public static final int YEAR_CALENDAR_UNIT = 4;

	/**
	 * These keys name the extras passed between the scheduling intent, the received intent and the
	 * click intent.
	 */
	public static final String BODY = "NOTIF_BODY";
	public static final String TICKER_TEXT = "NOTIF_TICKER";
	public static final String S_C_TITLE = "NOTIF_TITLE";
	public static final String S_C_NOTIFY_MSG = "hg_push";
	public static final String S_C_NOTIFY_TYPE = "hg_push_type";
	public static final String Client_NOTIFY_TIME = "hg_push_time";
	public static final String ICON_RESOURCE = "NOTIF_ICON_RESOURCE";
	public static final String HAS_ACTION = "NOTIF_HAS_ACTION";
	public static final String SOUND_NAME = "NOTIF_SOUND_NAME";
	public static final String SOUND_KEY = "NOTIF_SOUND_KEY";
	public static final String CANCEL_ON_SELECT = "NOTIF_CANCEL_OS";
	public static final String VIBRATE = "NOTIF_VIBRATE";
	public static final String ALERT_POLICY = "NOTIF_POLICY";
	public static final String NUMBER_ANNOTATION = "NOTIF_NUM_ANNOT";
	public static final String ON_GOING = "NOTIF_ONGOING";
	public static final String PLAY_SOUND = "NOTIF_PLAY_SOUND";
	/**
	 * The code under this key is hashed for both the notification id and the PendingIntent request
	 * code.
	 */
	public static final String NOTIFICATION_CODE_KEY = "com.hts.ams.notificationCodeKey";
	public static final String ACTION_DATA_KEY = "com.hts.ams.actionDataKey";
	public static final String MAIN_ACTIVITY_CLASS_NAME_KEY = "com.obsatix.notifylib.GameActivity.mainActivityClassNameKey";
	public static final String MAIN_ACTIVITY_CLASS_NAME = "com.obsatix.notifylib.GameActivity";
	/**
	 * A missing code falls back to "0", so every such notification shares the id "0".hashCode() =
	 * 48, and each one replaces the previous one.
	 */
	public static final String DEFAULT_NOTIFY_CODE_INT = "0";
	public static final String REPEAT_UNTIL_ACKNOWLEDGE = "NOTIF_RUA";
	/**
	 * Holds the JSON record built by getPushRecordString, which getPushType reads back from the
	 * click intent.
	 */
	private static final String Client_NOTIFY_CLICK_DATA = "hg_push_click_data";

	static final String TAG = "HGLocalPush";
	/**
	 * Names the preferences file holding the current body; persisted notifications live in a
	 * separate file named by TAG.
	 */
	static final String CURRENT_NOTIFICATION_CONTENT = "HGLocalNoticeContent";
	static final String CURRENT_NOTIFICATION_CONTENT_KEY = "content";

	static final int STANDARD_NOTIFICATION_ID = 0;

	/**
	 * Durations are fixed approximations: month 2592000000 = 30 days, quarter 7884000000 = 91.25
	 * days, year 31536000000 = 365 days; weekday equals week and era equals year.
	 */
	private static final long SECOND_CALENDAR_UNIT_MS = 1000L;
	private static final long MINUTE_CALENDAR_UNIT_MS = 60000L;
	private static final long HOUR_CALENDAR_UNIT_MS = 3600000L;
	private static final long DAY_CALENDAR_UNIT_MS = 86400000L;
	private static final long WEEK_CALENDAR_UNIT_MS = 604800000L;
	private static final long WEEKDAY_CALENDAR_UNIT_MS = 604800000L;
	private static final long WEEKDAY_ORDINAL_CALENDAR_UNIT_MS = 2592000000L;
	private static final long MONTH_CALENDAR_UNIT_MS = 2592000000L;
	private static final long QUARTER_CALENDAR_UNIT_MS = 7884000000L;
	private static final long YEAR_CALENDAR_UNIT_MS = 31536000000L;
	private static final long ERA_CALENDAR_UNIT_MS = 31536000000L;

	/**
	 * The stored content is split on this separator into inbox lines on pre-Jelly Bean devices.
	 */
	public static final String NOTIFICATION_CONTENT_SEPERATOR = "\n";
	/**
	 * The key for the notification code inside a remote push payload, read by handlePush.
	 */
	private static final String REMOTE_NOTIFICATION_CODE_KEY = "notificationID";

	/**
	 * Channel ids registered in initNotificationChannel: the remote channel has high importance
	 * and the local channel has default importance.
	 */
	public static final String NOTICE_CHANNLE_REMOTE_1 = "hg-remote";
	public static final String NOTICE_CHANNLE_LOCAL_1 = "hg-local";

	/**
	 * The application context is used for preferences, alarms and cancellation; the constructor
	 * also stores the passed context separately.
	 */
	Context androidContext;
	Context androidActivity;
	NotificationManager notificationManager;

	public static String selectedNotificationCode = "";
	public static byte[] selectedNotificationData = new byte[0];

	public static boolean wasNotificationSelected = false;

	/**
	 * On Android O and later, every construction registers the group and both channels again; for
	 * ids that already exist, the platform keeps the user's channel settings.
	 */
	public LocalNotificationManager(Context activity) {
		this.androidActivity = activity;
		this.androidContext = activity.getApplicationContext();

		this.notificationManager = (NotificationManager) this.androidContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			initNotificationChannel(activity);
		}

		Log.d(TAG, "Called with activity: " + activity.toString());
	}

	/**
	 * Precondition: the intent has extras, otherwise extra is null here; fireNotificationNew calls
	 * this only after its null check. A missing ON_GOING extra reads as false.
	 */
	private void setupMiscellaneous(Intent intent,
			NotificationCompat.Builder builder) {
		Bundle extra = intent.getExtras();
		if (extra.getBoolean(LocalNotificationManager.ON_GOING)) {
			builder.setOngoing(true);
		}
	}

	/**
	 * Builds the click record from time, body and type, with the type defaulting to "0" when it is
	 * absent or empty. JSONObject.put with a null value removes the key, so a missing time or body
	 * leaves that key out.
	 */
	private String getPushRecordString(Intent intent){
		Bundle extra = intent.getExtras();
		String sendType = "0";
		if (extra.containsKey(S_C_NOTIFY_TYPE) && !TextUtils.isEmpty(extra.getString(S_C_NOTIFY_TYPE))) {
			sendType = extra.getString(S_C_NOTIFY_TYPE);
		}
		JSONObject pushRecord = new JSONObject();
		try {
			pushRecord.put(Client_NOTIFY_TIME, extra.getString(Client_NOTIFY_TIME));
			pushRecord.put(BODY, extra.getString(BODY));
			pushRecord.put(S_C_NOTIFY_TYPE, sendType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushRecord.toString();
	}

	/**
	 * Prefers the type stored inside the click-data JSON, then the direct type extra, then "0".
	 * For example, click data {"hg_push_type":"3"} returns "3" even when the direct extra says
	 * "5".
	 */
	public static String getPushType(Intent intent){
		Bundle extra = intent.getExtras();
		if (extra != null && extra.containsKey(Client_NOTIFY_CLICK_DATA)) {
			String recordString = extra.getString(Client_NOTIFY_CLICK_DATA);
			if (!TextUtils.isEmpty(recordString)) {
				try {
					JSONObject object = new JSONObject(recordString);
					if (object.has(S_C_NOTIFY_TYPE)) {
						return object.getString(S_C_NOTIFY_TYPE);
					}
				} catch (JSONException e) {
					// Malformed click data is logged and the method falls through to the direct
					// extra.
					e.printStackTrace();
				}
			}
		}
		String sendType = "0";
		if (extra != null && extra.containsKey(S_C_NOTIFY_TYPE) && !TextUtils.isEmpty(extra.getString(S_C_NOTIFY_TYPE))) {
			sendType = extra.getString(S_C_NOTIFY_TYPE);
		}
		return sendType;
	}


	/**
	 * Posts one notification built from the intent's extras on the given channel. It silently does
	 * nothing when the game is in the foreground, when there are no extras, or when the body is
	 * null or empty.
	 */
	public void fireNotificationNew(Context context, Intent intent, String channelId) {


		boolean isAppInForeground = isAppInForeground(context);
		if (isAppInForeground) {
			Log.d(TAG, "HG fireNotificationNew return due to App is running in foreground");
			return;
		}
		Log.d(TAG, "HG fireNotificationNew App is not running");

		Bundle extra = intent.getExtras();
		if (extra == null) {
			return;
		}
		boolean hasAction = extra.getBoolean(LocalNotificationManager.HAS_ACTION);
		String tickerText = extra
				.getString(LocalNotificationManager.TICKER_TEXT);
		String title = extra.getString(LocalNotificationManager.S_C_TITLE);
		String bodyText = extra.getString(LocalNotificationManager.BODY);
		// This returns before addCurrentNotificationContent runs, so an empty body leaves stored
		// content and scheduled alarms untouched.
		if(bodyText == null || bodyText.isEmpty()){
			return;
		}
		String code = extra
				.getString(LocalNotificationManager.NOTIFICATION_CODE_KEY);
		if(code==null){
			code = DEFAULT_NOTIFY_CODE_INT;
		}

		// This call cancels every scheduled alarm and shown notification and clears both
		// preference files before storing bodyText. As a result, the content split below always
		// contains just this body. It runs before notify, so the new notification is not
		// cancelled.
		String allNotificationsBody = this.addCurrentNotificationContent(bodyText);
		NotificationCompat.Builder builder = null;
		// On Android O and later, the builder needs a channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			builder = new NotificationCompat.Builder(context,channelId);
		}else{
			builder = new NotificationCompat.Builder(context);
		}

		int color = context.getResources().getColor(R.color.ic_notify_color);

		// Auto-cancel removes the notification when it is tapped.
		builder.setSmallIcon(R.drawable.ic_notification2).setColor(color).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setAutoCancel(true).setTicker(tickerText);
		// On Jelly Bean and later, the title is set only as the big-text content title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle().bigText(bodyText).setBigContentTitle(title);
			builder.setStyle(bts);
		} else {
			// Blank pieces are skipped as lines but still counted. For example, "a\n\nb" gives 3
			// pieces, 2 inbox lines and number 3; trailing empty pieces are dropped by split.
			NotificationCompat.InboxStyle ivs = new NotificationCompat.InboxStyle();
			String[] notifications = allNotificationsBody
					.split(NOTIFICATION_CONTENT_SEPERATOR);
			for (String ns : notifications) {
				if (ns.trim().length() > 0) {
					ivs.addLine(ns);
				}
			}
			builder.setContentTitle(title).setContentText(bodyText);
			builder.setNumber(notifications.length);

			builder.setStyle(ivs);
		}

		// miscellaneous
		{
			setupMiscellaneous(intent, builder);
		}

		// Only when hasAction is set does the click intent name LocalNotificationIntentService and
		// carry the activity class, code, action data and click record.
		Intent resultIntent = new Intent();
		resultIntent.putExtra(LocalNotificationManager.HG_PUSH_NOTICE, "");
		if (hasAction) {

			String activityClassName = extra
					.getString(LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY);
			byte[] actionData = extra
					.getByteArray(LocalNotificationManager.ACTION_DATA_KEY);

			resultIntent
					.setClassName(context, LocalNotificationIntentService.class.getName());

			resultIntent.putExtra(
					LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY,
					activityClassName);
			Log.d(TAG, "Activity Class Name: " + activityClassName);

			resultIntent.putExtra(
					LocalNotificationManager.NOTIFICATION_CODE_KEY, code);

			resultIntent.putExtra(LocalNotificationManager.ACTION_DATA_KEY,
					actionData);

			// Storing the click record lets getPushType recover the push type after the
			// notification is tapped.
			resultIntent.putExtra(Client_NOTIFY_CLICK_DATA,getPushRecordString(intent));
		}

		// FLAG_UPDATE_CURRENT makes a later notification with the same code replace the extras of
		// this service PendingIntent. It is a service intent, so it never matches the broadcast
		// PendingIntent that cancel rebuilds.
		builder.setContentIntent(PendingIntent.getService(context, code.hashCode(),
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		try {

			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

			// Posting under the same hashed id replaces an existing notification with that code. A
			// SecurityException is printed and the notification is dropped.
			notificationManager.notify(code.hashCode() , builder.build());

		}catch (SecurityException e){
			e.printStackTrace();
		}
	}


	/**
	 * Returns whether the game activity reports being in the foreground.
	 */
	public static boolean isAppInForeground(Context context){
		// Returns false when no GameActivity instance exists, so notifications are still posted
		// while the activity is gone.
		if(GameActivity.getInstance() != null){
			return GameActivity.getInstance().isAppInForeground();
		}
		return false;
	}

	/**
	 * Both channels join the "AMS" group with green lights; only the remote channel enables
	 * badges.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void initNotificationChannel(Context context){
		//组概念
		notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("AMS","AMS"));

		NotificationChannel remoteNoticeChannel = new NotificationChannel(NOTICE_CHANNLE_REMOTE_1, "Remote",NotificationManager.IMPORTANCE_HIGH);
		remoteNoticeChannel.enableLights(true);
		remoteNoticeChannel.setLightColor(Color.GREEN);

		remoteNoticeChannel.setShowBadge(true);
		remoteNoticeChannel.setGroup("AMS");

		notificationManager.createNotificationChannel(remoteNoticeChannel);

		NotificationChannel localNoticeChannel = new NotificationChannel(NOTICE_CHANNLE_LOCAL_1,"Local",NotificationManager.IMPORTANCE_DEFAULT);
		localNoticeChannel.enableLights(true);
		localNoticeChannel.setLightColor(Color.GREEN);
		localNoticeChannel.setGroup("AMS");

		notificationManager.createNotificationChannel(localNoticeChannel);
	}

	/**
	 * The alarm time is the absolute epoch milliseconds of fireDate. RTC_WAKEUP wakes the device
	 * when the alarm fires.
	 */
	public void notifyByAlarm(LocalNotification notification, int repeatSeconds) {

		long when = notification.fireDate.getTime();
		Intent intent = new Intent(PushHelper.getInstance().getAppContext(), LocalNotificationReceiver.class);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra(LocalNotificationManager.HG_PUSH_NOTICE, "");
		intent.putExtra(LocalNotificationManager.S_C_TITLE, notification.title);
		intent.putExtra(LocalNotificationManager.BODY, notification.body);
		intent.putExtra(LocalNotificationManager.S_C_NOTIFY_TYPE, notification.pushType);
		// The push time records when the alarm is scheduled, not when it fires.
		intent.putExtra(LocalNotificationManager.Client_NOTIFY_TIME, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(LocalNotificationManager.TICKER_TEXT,
				notification.tickerText);

		intent.putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY,
				notification.code);

		intent.putExtra(LocalNotificationManager.ICON_RESOURCE,
				notification.iconResourceId);
		intent.putExtra(LocalNotificationManager.NUMBER_ANNOTATION,
				notification.numberAnnotation);
		intent.putExtra(LocalNotificationManager.PLAY_SOUND,
				notification.playSound);
		intent.putExtra(LocalNotificationManager.SOUND_KEY,
				notification.soundKey);
		intent.putExtra(LocalNotificationManager.SOUND_NAME,
				notification.soundName);
		intent.putExtra(LocalNotificationManager.VIBRATE, notification.vibrate);
		intent.putExtra(LocalNotificationManager.CANCEL_ON_SELECT,
				notification.cancelOnSelect);
		intent.putExtra(LocalNotificationManager.REPEAT_UNTIL_ACKNOWLEDGE,
				notification.repeatAlertUntilAcknowledged);
		intent.putExtra(LocalNotificationManager.ON_GOING, notification.ongoing);
		intent.putExtra(LocalNotificationManager.ALERT_POLICY,
				notification.alertPolicy);

		intent.putExtra(LocalNotificationManager.HAS_ACTION,
				notification.hasAction);
		intent.putExtra(LocalNotificationManager.ACTION_DATA_KEY,
				notification.actionData);

		Log.d(TAG, "when:" + when + ", current:"
				+ System.currentTimeMillis());

		// the activity class name that we should use as base, if hasAction ==
		// true
		if (notification.hasAction) {
			intent.putExtra(LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY,
					notification.activityClassName);
		}

		// With flags 0, if a matching PendingIntent already exists (same request code and equal
		// intent, ignoring extras), the existing one is returned with its original extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				PushHelper.getInstance().getAppContext(), notification.code.hashCode(), intent, 0);

		AlarmManager am = (AlarmManager) PushHelper.getInstance().getAppContext().getSystemService(
				Context.ALARM_SERVICE);

		// NOTICE_ONLY_ONCE means fire once. Any other value is taken as the repeat interval.
		if (repeatSeconds == PushHelper.NOTICE_ONLY_ONCE) {
			//一次性闹钟
			am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
		} else {
			//重复闹钟
			am.setRepeating(AlarmManager.RTC_WAKEUP, when, repeatSeconds * 1000L,
					pendingIntent);
		}
	}

	/**
	 * Precondition: code is non-null, since it is hashed. The rebuilt broadcast intent matches the
	 * scheduled one by component and request code, because extras take no part in matching.
	 */
	public void cancel(String code) {
		// cancel alarm

		Intent intent = new Intent(this.androidContext,
				LocalNotificationReceiver.class);

		PendingIntent deleteIntent = PendingIntent.getBroadcast(
				this.androidContext, code.hashCode(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = getAlarmManager();
		try{
			// A failure here is only logged, so the shown notification below is still cancelled.
			am.cancel(deleteIntent);
		}catch (Exception e){
			Log.d(TAG , "cancel.Exception: " + e.getMessage());
		}

		this.notificationManager.cancel(code.hashCode());

	}

	private AlarmManager getAlarmManager(){
		return (AlarmManager) this.androidContext.getSystemService(
				Context.ALARM_SERVICE);
	}

	/**
	 * Each key in the TAG preferences is cancelled as a code, but the keys themselves are left in
	 * place. Every notification the app has shown is then cleared.
	 */
	public void cancelAll() {
		SharedPreferences sp = this.androidContext.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);

		for (String s : sp.getAll().keySet()) {
			Log.d(TAG, "Canceling notification with id: " + s);
			this.cancel(s);
		}

		this.notificationManager.cancelAll();
	}

	/**
	 * Defaults to 5. The setter ignores zero or negative values, so setMaxNotificationShow(0)
	 * keeps the current value.
	 */
	private int mMaxNotificationShow = 5;

	public int getMaxNotificationShow() {
		return mMaxNotificationShow;
	}

	public void setMaxNotificationShow(int mMaxNotificationShow) {
		if (mMaxNotificationShow > 0)
			this.mMaxNotificationShow = mMaxNotificationShow;
	}

	/**
	 * Clears all scheduled and shown notifications and stores the given
	 * content as the only current notification content.
	 */
	public String addCurrentNotificationContent(String value) {
		// cancelAll must run before unpersistAllNotifications because it reads the codes from the
		// file that is about to be cleared. In the reverse order, the scheduled alarms would be
		// left in place.
		SharedPreferences prefs = getNotificationContentSP();
		cancelAll();
		unpersistAllNotifications();
		clearCurrentNotificationContent();

		Editor edit = prefs.edit();
		edit.putString(CURRENT_NOTIFICATION_CONTENT_KEY, value);
		// apply updates the in-memory preferences immediately and writes to disk in the
		// background.
		edit.apply();

		Log.d(TAG, "local notify new content: " + value);
		return value;
	}

	/**
	 * Returns "" when no content is stored.
	 */
	public String getCurrentNotificationContent() {
		return getNotificationContentSP().getString(
				CURRENT_NOTIFICATION_CONTENT_KEY, "");
	}

	/**
	 * Clears every key in the content file, not only the content key.
	 */
	public void clearCurrentNotificationContent() {
		Editor edit = getNotificationContentSP().edit();
		edit.clear();
		edit.apply();
	}

	private SharedPreferences getNotificationContentSP() {
		return this.androidContext.getSharedPreferences(
				CURRENT_NOTIFICATION_CONTENT, Context.MODE_PRIVATE);
	}

	/**
	 * The key layout written into the TAG file is decided by LocalNotification.serialize.
	 */
	public void persistNotification(LocalNotification notification) {

		Log.d(TAG, "persistNotification: " + notification.code);
		SharedPreferences prefs = this.androidContext.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
		notification.serialize(prefs);
	}

	/**
	 * Removes only the stored entry for this code; any alarm or shown notification stays.
	 */
	public void unpersistNotification(String code) {

		Log.d(TAG, "unpersistNotification: " + code);
		SharedPreferences prefs = this.androidContext.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(code);
		editor.apply();
	}

	/**
	 * Alarms of cleared entries remain scheduled unless cancelAll ran first, as
	 * addCurrentNotificationContent does.
	 */
	public void unpersistAllNotifications() {

		Log.d(TAG, "unpersistAllNotifications Called");

		SharedPreferences prefs = this.androidContext.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
	}

	/**
	 * Maps a remote payload onto the same extras that alarms carry. Title defaults to the app name
	 * and code defaults to "", whose hashCode is 0. HAS_ACTION is always true, so a tap always
	 * goes to the intent service.
	 */
	public static void handlePush(Context context , String text , JSONObject extra){
		Intent intent = new Intent();
		try {
			// If hg_push is missing, this throws before any extra is set. fireNotificationNew then
			// finds no extras and returns, though the cancelAll below still clears existing
			// notifications.
			String body = extra.getString(S_C_NOTIFY_MSG);
			String type = extra.has(S_C_NOTIFY_TYPE) ? extra
					.getString(S_C_NOTIFY_TYPE) : "";
			String soundKey = extra.has(LocalNotificationManager.SOUND_KEY) ? extra
					.getString(LocalNotificationManager.SOUND_KEY) : "";
			String titleString = extra.has(LocalNotificationManager.S_C_TITLE) ? extra
					.getString(LocalNotificationManager.S_C_TITLE) : PushHelper.getAppName(context);
			String code = extra.has(REMOTE_NOTIFICATION_CODE_KEY) ? extra
					.getString(REMOTE_NOTIFICATION_CODE_KEY) : "";
			intent.putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY, code);
			intent.putExtra(LocalNotificationManager.BODY, body);
			intent.putExtra(LocalNotificationManager.S_C_NOTIFY_TYPE, type);
			intent.putExtra(LocalNotificationManager.Client_NOTIFY_TIME, String.valueOf(System.currentTimeMillis()));
			intent.putExtra(LocalNotificationManager.S_C_TITLE,
					titleString);
			intent.putExtra(LocalNotificationManager.TICKER_TEXT,
					body);
			intent.putExtra(LocalNotificationManager.ICON_RESOURCE,
					R.drawable.ic_notification2);
			intent.putExtra(LocalNotificationManager.HAS_ACTION, true);
			intent.putExtra(LocalNotificationManager.SOUND_KEY, soundKey);
			intent.putExtra(LocalNotificationManager.NUMBER_ANNOTATION, 1);
			intent.putExtra(
					LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY,
					getLanuchActivityClassName(context));

			intent.setAction(context.getPackageName() + ".action.IF");
			Log.d(TAG, "got action " + text + " with message:" + body
					+ " all keys:");
			Iterator<String> itr = extra.keys();
			while (itr.hasNext()) {
				String curr = itr.next();
				Log.d(TAG, "..." + curr + " => " + extra.getString(curr));
			}

		} catch (JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
		// Clears every notification the app is showing before the new one is posted.
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// The constructor registers the channels on Android O and later, so the remote channel
		// exists before it is used.
		LocalNotificationManager lnm = new LocalNotificationManager(context);
		lnm.fireNotificationNew(context, intent, NOTICE_CHANNLE_REMOTE_1);
	}

	/**
	 * Queries launcher activities in this app's own package and takes the first result.
	 */
	public static String getLanuchActivityClassName(Context context) {

		try {
			String pkName = context.getPackageName();
			PackageManager pm = context.getPackageManager();

			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(pkName);
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			// When no launcher activity is found, next() throws NoSuchElementException. The catch
			// below then falls back to MAIN_ACTIVITY_CLASS_NAME.
			ResolveInfo app = apps.iterator().next();
			if (app != null) {
				String packageName = app.activityInfo.packageName;
				String className = app.activityInfo.name; // LaunchActivity

				System.out.println("packageName:" + packageName);
				System.out.println("LanuchActivityClassName:" + className);

				return className;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return MAIN_ACTIVITY_CLASS_NAME;
	}
}
