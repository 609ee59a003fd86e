package org.obsatix.notifies;

import android.content.SharedPreferences;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scheduled local notification on the alarm path.
 */
public class LocalNotification {
	public String code;
	public Date fireDate;
	public long repeatInterval;
	public String title;
	public String body;
	public String pushType;
	public String tickerText;
	public int numberAnnotation;
	public int iconResourceId;
	public boolean vibrate;
	public boolean playSound;
	public String soundKey;
	public String soundName;
	public boolean cancelOnSelect;
	public boolean repeatAlertUntilAcknowledged;
	public boolean ongoing;
	public int alertPolicy;
	/**
	 * True by default, so that a tap opens the game.
	 */
	public boolean hasAction = true;
	public byte[] actionData;
	public String activityClassName;

	public LocalNotification(String activityClassName) {
		this.activityClassName = activityClassName;
	}

	/**
	 * Stores this notification under its code, the key that cancelAll later reads.
	 */
	public void serialize(SharedPreferences prefs) {
		JSONObject json = new JSONObject();
		try {
			json.put("fireDate", fireDate.getTime());
			json.put("repeatInterval", repeatInterval);
			json.put(LocalNotificationManager.S_C_TITLE, title);
			json.put(LocalNotificationManager.BODY, body);
			json.put(LocalNotificationManager.S_C_NOTIFY_TYPE, pushType);
			json.put(LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY, activityClassName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prefs.edit().putString(code, json.toString()).apply();
	}
}
