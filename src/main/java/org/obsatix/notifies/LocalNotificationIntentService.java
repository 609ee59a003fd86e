/*
 * Handles a notification click intent. When the app is already in the foreground it only logs.
 * Otherwise it starts the package's launch activity in a new task, copying the clicked intent's
 * extras and filling in two keys when they are absent.
 */
package org.obsatix.notifies;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class LocalNotificationIntentService extends IntentService {
    public LocalNotificationIntentService() {
        super("org.obsatix.notifies.LocalNotificationIntentService Click" + ".Push");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = this.getApplicationContext();
        boolean enabled = PushHelper.isAppOnForeground(context);
        if (enabled) {
            Log.d("HGLocalPush", "HG LocalNotificationIntentService::onHandleIntent" + " App is running in foreground");
        } else {
            Log.d("HGLocalPush", "HG LocalNotificationIntentService::onHandleIntent" + " App is running in background");
            PackageManager pm = getBaseContext().getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
            // The new-task flag is needed because the activity is started from a service context
            // rather than from an activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                launchIntent.putExtras(bundle);
                // The defaults apply only when the intent carried extras; with no extras, the
                // launch intent gets neither key.
                if (!launchIntent.hasExtra("HG_Notice")) {
                    launchIntent.putExtra("HG_Notice", "");
                }
                if (!launchIntent.hasExtra("com.hts.ams.notificationCodeKey")) {
                    launchIntent.putExtra("com.hts.ams.notificationCodeKey", "0");
                }
            }

            context.startActivity(launchIntent);
        }
        Log.d("HGLocalPush", "LocalNotificationIntentService::onHandleIntent : " + intent.toString());
    }
}
