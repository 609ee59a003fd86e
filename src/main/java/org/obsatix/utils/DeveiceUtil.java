/*
 * Builds and keeps a per-install device id and offers small helpers around GameActivity.
 * getOpenUid returns the id saved in shared preferences and cached in a static field. When none is
 * stored it builds one from ANDROID_ID, or from a random 64-bit hex value if that is unusable,
 * joined by an underscore to the publish channel, then saves it and sets isNewInstallDevice. Every
 * method reaches the app through GameActivity.getInstance(), so that activity must exist first.
 * Other helpers read the current time and channel, check Google Play services, and open a
 * community page for a game id.
 */
package org.obsatix.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obsatix.notifylib.GameActivity;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.obsatix.util.TimeHelper;

public class DeveiceUtil {
    private static final String PREF_SETTING_DEVICE = "g_preferences";
    private static final String PREF_KEY_HG_DEV_ID = "com.obsatix.tl.uid";

    private static String deviceIdCache;
    private static String sOriginDeviceId;
    public static boolean isNewInstallDevice = false;


    private static String getStoredDeviceId() {
        String deviceId = "";

        try {
            Activity activity = GameActivity.getInstance();
            // Preferences are read only while the cache is null or at most 3 characters long, so a
            // valid id is read from disk once per process.
            if(deviceIdCache == null || deviceIdCache.length() <= 3) {
                SharedPreferences setting = activity.getSharedPreferences(PREF_SETTING_DEVICE, Activity.MODE_PRIVATE);
                if(setting!= null) {
                    deviceIdCache = setting.getString(PREF_KEY_HG_DEV_ID, "");
                }
            }

            // Ids of 3 characters or fewer count as absent, so getOpenUid generates and saves a
            // new one.
            if(!TextUtils.isEmpty(deviceIdCache) && deviceIdCache.length() > 3) {
                deviceId = deviceIdCache;
            }
        }
        catch (Exception ex) {}
        return deviceId;
    }

    public static void saveUid(String _id) {
        Activity activity = GameActivity.getInstance();
        SharedPreferences settings = activity.getSharedPreferences(PREF_SETTING_DEVICE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editorSettings = settings.edit();
        editorSettings.putString(PREF_KEY_HG_DEV_ID, _id);
        // commit writes synchronously, and its boolean result is not checked.
        editorSettings.commit();
    }

    public static String getOriginDeviceId() {
        // The generated part is cached for the process, so repeated calls reuse one random
        // fallback value.
        if(sOriginDeviceId == null) {
            sOriginDeviceId = DeveiceUtil.generateOpenUDID();
        }

        // Example: origin id "a1b2c3d4e5f60718" and channel "tl_cn" give "a1b2c3d4e5f60718_tl_gp".
        return sOriginDeviceId + "_" + GetPrefUid();
    }

    private static String generateOpenUDID() {
        Log.d("AndroidDeviceUtil", "getOpenUid()");
        // ANDROID ID
        String android_id = Settings.Secure.getString(GameActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is replaced when it is null, equal to the fixed value listed here, or shorter
        // than 15 characters.
        if (android_id == null || android_id.equals("9774d56d682e549c") || android_id.length() < 15) {
            SecureRandom sr = new SecureRandom();
            // BigInteger(64, ...) is uniform over 0 to 2^64-1 and toString(16) drops leading
            // zeros, so this value has at most 16 hex digits and can be shorter.
            android_id = new BigInteger(64, sr).toString(16);
        }
        return android_id;
    }

    public static String getOpenUid() {
        Log.d("AndroidDeviceUtil", "getOpenUid()");
        String openUid = DeveiceUtil.getStoredDeviceId();
        Log.d("Test-ID", "getStoredDeviceId :" + openUid);
        // Only a call that finds no stored id sets isNewInstallDevice and saves the new id; later
        // calls read the saved one back.
        if(TextUtils.isEmpty(openUid)) {
            //check openUid
            isNewInstallDevice = true;
            openUid = DeveiceUtil.getOriginDeviceId();
            saveUid(openUid);
        }

        return openUid;
    }
    private static String GetPrefUid(){
        String _pbid = GameActivity.getInstance().getPublisher().getPublishChannel();
        // Two channels are mapped to "tl_gp", so ids built under them share one suffix.
        if("tl_cn".equals(_pbid) || "tl3_gp".equals(_pbid)){
            _pbid = "tl_gp";
        }
        return _pbid;
    }

    public static void generalOpenUid() {
        DeveiceUtil.getOpenUid();
    }

    public static String GetTimeAsHHmm(){
        return TimeHelper.GetCurrentHHmm();
    }

    public static String getPublishChannel() {
        return GameActivity.getInstance().getPublisher().getPublishChannel();
    }
    public static boolean IsSupportGameServices() {
        return GameActivity.isGooglePlayServicesAvailable(GameActivity.getInstance());
    }
    /**
     * launch Lobi Community
     *
     * @param stringGameId
     */

    public static void OpenLobiCommunity(String stringGameId) {

        Log.d("HG", "HG openLobiCommunity " + stringGameId);

        try {
        Intent intent;
        PackageManager packageManager = GameActivity.getInstance().getPackageManager();
        String url = "https://web.lobi.co/special/community-lp/%s";
        Intent checkLobiIntent = packageManager.getLaunchIntentForPackage("com.kayac.nakamap");

        // A non-null launch intent means the app for that package is installed, so its own URI
        // scheme is used; otherwise the web page URL is formatted with the game id.
        if(checkLobiIntent == null) {
            url = String.format(url, stringGameId);
        } else {
            url = "lobi://game_community?gameId=%s";
            url = String.format(url, stringGameId);
        }

        // Any failure here, such as no activity able to handle the VIEW intent, is silently
        // swallowed.
        intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        GameActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
        }
    }





}
