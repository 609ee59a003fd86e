/*
 * Receives Firebase Cloud Messaging messages and routes each to one handler. Data messages whose
 * origin is "helpshift" go to HelpshiftUnity, and data messages with a "message" field are parsed
 * as JSON and passed to LocalNotificationManager.handlePush. A notification payload is wrapped in
 * a small JSON object with NOTIF_TITLE and hg_push keys for the same handler. A token refresh only
 * sets a flag on GameActivity and logs the token.
 */
package org.obsatix.notifies.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.HelpshiftUnity;
import com.obsatix.notifylib.GameActivity;

import java.util.Map;

import org.obsatix.notifies.LocalNotificationManager;
import org.json.JSONObject;

public class HGFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "HGFirebase";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived");
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();

            final String origin = params.get("origin");
            // Only an exact "helpshift" origin goes to Helpshift; any other or missing origin
            // falls through.
            if (origin != null && origin.equals("helpshift")) {
                handleHelpShiftPush(params);
                return;
            }

            if(params.containsKey("message")) {
                try {
                    // If the "message" value is not valid JSON, the exception is printed and
                    // handling falls through to the notification payload check below.
                    JSONObject json = new JSONObject(params.get("message"));
                    LocalNotificationManager.handlePush(this, "", json);
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Reached when there is no data payload, no data route matched, or JSON parsing
            // failed.
            String strMsg = remoteMessage.getNotification().getBody();
            String strTitle = remoteMessage.getNotification().getTitle();

            Log.d(TAG, "Message Notification Body: " + strMsg + " Title:" + strTitle);
            handleNow(strMsg, strTitle);
        }

    }

    private void handleHelpShiftPush(Map<String, String> params) {
        // Received Helpshift push notification
        Log.d(TAG, "received and push to helpshift");
        try {
            Log.d(TAG, "Got Helpshift push notification");
            // Exceptions from Helpshift are only logged, so a failed push is dropped rather than
            // crashing the service.
            HelpshiftUnity.handlePush(this, params);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * Handle push notification.
     *
     * @param message The message received from FCM.
     * @param title The title.
     */
    private void handleNow(String message, String title) {
        try {
            // NOTIF_TITLE is the same title key PushHelper puts in its job extras.
            JSONObject data = new JSONObject();
            data.put("NOTIF_TITLE", title);
            data.put("hg_push", message);

            LocalNotificationManager.handlePush(this, "", data);
        } catch (Throwable e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        GameActivity.sJiminTestFlag = true;

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
        try {
            // Only logs the token; no registration request is sent from here.
            Log.d(TAG, "registerDeviceToken: " + token);
        } catch (Throwable e) {
            Log.d(TAG, "registerDeviceTokenErroe: " + e.toString());
        }
    }
}
