/*
 * Unity game activity that passes lifecycle events to an SDK manager and offers static methods for
 * the game to call. onCreate records whether a notification started the app and with which id. It
 * takes over the display helper, attaches a battery monitor and starts keyboard reporting to the
 * Unity object. For two channel names it may request phone-state permission, then it initialises
 * the SDKs and forwards any launch URI to Unity. onStart through onNewIntent each call the
 * superclass and then the matching SdkManager method inside a catch-all, so a failure is only
 * printed. The static fields hold the newest instance and the notification launch data for the
 * static methods.
 */
package com.obsatix.notifylib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.obsatix.displaymode.DisplayModeHelper;
import com.obsatix.keyboard.KeyboardHelper;
import com.obsatix.publish.IPublishChannel;
import com.obsatix.publish.PublishImpl;
import com.obsatix.sdk.GoogleSDKLoader;
import com.obsatix.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.obsatix.notifies.PushHelper;
import com.renbetor.platform.battery.BatteryMonitor;
import org.obsatix.utils.DeveiceUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity
{
    private static final String TAG = "HG-GameActivity";
    /**
     * True from onResume to onPause of this activity.
     */
    private boolean mIsActivityInForeground = false;
    static
    {
        // Runs once at class load, before any instance exists, so compat widgets can use vector
        // drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //-------------------------------------------
    protected IPublishChannel m_gamePublisher = null;
    /**
     * Created lazily by getSdkManager, so every lifecycle callback reaches the same instance.
     */
    private SdkManager mSdkManager = null;
    private HGActivityLifecycle mActivityMonitor;


    /**
     * Overwritten by each onCreate; onDestroy leaves it as it is.
     */
    private static GameActivity instance;
    /**
     * Static and only ever set to true, so once set it stays true for the rest of the process.
     */
    private static boolean startupFromNotification = false;
    /**
     * Stays 0 unless a launch intent carries an id that parses.
     */
    private static int startupFromNotificationId;
    public static boolean sJiminTestFlag = false;
    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_PHONE_STATE = 10000;
    /**
     * Name of the Unity game object that receives every UnitySendMessage from this class.
     */
    private static String unityDisplayObjectName = "Main";
    private static String OnResponseBindPlatform = "OnResponseBindPlatform";

    private static String OnCallThirdChannelSDKBlock = "OnCallThirdChannelSDKBlock";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A new lifecycle callback is registered on each onCreate and removed in onDestroy, and
        // instance always points to the newest activity.
        mActivityMonitor = new HGActivityLifecycle();
        getApplication().registerActivityLifecycleCallbacks(mActivityMonitor);
        instance = this;

        Log.d(TAG, "GameActivity.onCreate...");
        // Given before any notification call; the toast method below reads this context back.
        PushHelper.getInstance().setAppContext(this);

        if(getIntent() != null)
        {
            Intent intent = getIntent();
            // Only the presence of this extra matters; its value is never read.
            if (intent.hasExtra("HG_Notice"))
                startupFromNotification = true;

            if (intent.hasExtra("com.hts.ams.notificationCodeKey"))
            {
                String idString = intent.getStringExtra("com.hts.ams.notificationCodeKey");
                Log.d("HGLocalPush", "local notifiy id is " + idString);
                try
                {
                    // A non-numeric or null value throws, and the catch keeps the earlier id.
                    startupFromNotificationId = Integer.parseInt(idString);
                    Log.d("HGLocalPush", "local notifiy id is " + startupFromNotificationId);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // A recreated activity takes the helper over from the earlier one.
        DisplayModeHelper.Initialize(this);
        BatteryMonitor.Attach(this);
        Log.d(TAG, "GameActivity.initAddListener...");
        // Uses mUnityPlayer, which the superclass sets up in the onCreate call above.
        initAddListener();
        ChannelRequestPhoneStatePermission();

        Log.d(TAG, getPublisher().getPublishChannel());
        getSdkManager().initSDKs();

        // onResume also runs this, and each run reads getIntent again.
        handleUrl();
    }



    private void ChannelRequestPhoneStatePermission()
    {
        // Exact string match on the publisher's channel name; any other channel never prompts.
        if ("tl_android_cn".equals(getPublisher().getPublishChannel()) ||
            "tl_cn_tencent".equals(getPublisher().getPublishChannel()))
        {
            RequestPhoneStatePermission();
        }
    }

    public void RequestPhoneStatePermission()
    {

        // Runtime permissions exist from API 23; below that nothing is requested.
        if (Build.VERSION.SDK_INT >= 23)
        {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};

            //检查权限
            if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                //请求权限
                ActivityCompat.requestPermissions(this, permissions, REQUEST_READ_PHONE_STATE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        try
        {
            // The framework goes first, then the SDK manager gets every result whatever the
            // request code.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            getSdkManager().onRequestPermissionsResult(requestCode, permissions, grantResults);

            switch (requestCode)
            {
                case REQUEST_READ_PHONE_STATE:
                    if (grantResults.length > 0)
                    {
                        int grantResult = grantResults[0];
                    }
                    break;
            }
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }

    public boolean isAppInForeground()
    {
        // True if this activity is resumed, or else if the lifecycle monitor reports the app in
        // the foreground.
        return mIsActivityInForeground || mActivityMonitor.isAppInForeground();
    }

    @Override
    protected void onStart()
    {
        try
        {
            super.onStart();
            getSdkManager().onStart();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
            mIsActivityInForeground = true;
            getSdkManager().onResume();
            handleUrl();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private void handleUrl()
    {
        Intent intent;
        try
        {
            intent = getIntent();
            Uri uri = intent.getData();
            // An intent without data, such as a plain launcher start, sends nothing to Unity.
            if (uri != null)
            {
                String fullURL = uri.toString();
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                String query = uri.getQuery();
                Log.e("AMSActivity", "fullURL = " + fullURL + ",scheme = " + scheme + ", host = " + host + ", path = " + path + ", query = " + query);
                try
                {
                    JSONObject paramJson=new JSONObject();
                    paramJson.put("fullURL", fullURL);
                    paramJson.put("scheme", scheme);
                    paramJson.put("host", host);
                    paramJson.put("path", path);
                    paramJson.put("query", query);
                    // A part that is null, such as a missing query, is left out of the JSON,
                    // because JSONObject.put with a null value removes the key.
                    UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnWakeUpAppFromOutside", paramJson.toString());

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart()
    {
        try
        {
            super.onRestart();
            getSdkManager().onReStart();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        try
        {
            super.onPause();
            mIsActivityInForeground = false;
            getSdkManager().onPause();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop()
    {
        try
        {
            super.onStop();
            getSdkManager().onStop();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        try
        {
            super.onDestroy();
            // Undoes the registration made in onCreate for this activity's own monitor.
            getApplication().unregisterActivityLifecycleCallbacks(mActivityMonitor);
            getSdkManager().onDestroy();
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        try
        {
            super.onNewIntent(intent);
            getSdkManager().onNewIntent(intent);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private void onDeviceIdInitialized(boolean success)
    {
        Log.d("AndroidDeviceUtil", "onDeviceIdInitialized()");
        DeveiceUtil.generalOpenUid();
    }

    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        return GoogleSDKLoader.isGooglePlayServicesAvailable(context);
    }

    public void onGameLoginSuccess()
    {
    }

    /**
     * Returns the most recently created activity, or null before the first onCreate.
     */
    public static GameActivity getInstance()
    {
        return instance;
    }

    public static boolean IsStartupFromNotification()
    {
        Log.d("HGLocalPush", "call IsStartupFromNotification ->" + startupFromNotification);
        return startupFromNotification;
    }

    public static int GetLanuchNoticeId()
    {
        Log.d("HGLocalPush", "call StartupFromNotificationId ->" + startupFromNotificationId);
        return startupFromNotificationId;
    }

    /**
     * These notification methods are thin static wrappers over the push helper singleton.
     */
    public static void PushNotification(int id, int duration, String title, String text, String content)
    {
        Log.d("HGLocalPush", "call PushNotification");
        PushHelper.getInstance().pushNotification(id, duration, title, text, content);
    }

    public static void RepeatNotification(int id, int duration,
                                          String title, String text, String content, int repeat_duration)
    {
        Log.d("HGLocalPush", "call RepeatNotification");
        PushHelper.getInstance().pushNotification(id, duration, title, text, content, repeat_duration);
    }

    public static void CancelNotification(int id)
    {
        PushHelper.getInstance().cancelNotification(id);
    }

    public static void CancelAllNotification()
    {
        PushHelper.getInstance().cancelAll();
    }

    public static String GetSystemTime()
    {
        // The pattern gives year-month-day and a 24-hour time in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static int GetTimeZoneRawOffset()
    {
        // The raw offset leaves out daylight saving; milliseconds divided by 1000 give seconds, so
        // UTC+8 yields 28800.
        return Calendar.getInstance().getTimeZone().getRawOffset() / 1000;
    }

    public static void GetJiminTestFlag()
    {
        // Shows a long toast saying whether the flag is set, using the context given in onCreate.
        if (sJiminTestFlag)
            Toast.makeText(PushHelper.getInstance().getAppContext(), "register fcm success", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(PushHelper.getInstance().getAppContext(), "does not register fcm", Toast.LENGTH_LONG).show();
    }

    public static void nativeCall(String json)
    {
        Log.d(TAG, "nativeCallPayFailed json = " + json);
        // Passes the JSON unchanged to the Unity method named by OnResponseBindPlatform.
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, OnResponseBindPlatform, json);
    }

    public static void OnCallThirdChannelSDKBlock(String json)
    {
        Log.d(TAG, "ChannelLoginCallBackToUnity json = " + json);
        // Passes the JSON unchanged to the Unity method of the same name.
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, OnCallThirdChannelSDKBlock, json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The superclass sees the result only when the SDK manager returns false, meaning it did
        // not handle it.
        if (!getSdkManager().onActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initAddListener()
    {
        AddKeyBoardListener();
    }

    private void AddKeyBoardListener()
    {
        // The keyboard height in pixels is sent as a string, and closing sends an empty message.
        KeyboardHelper.listenerKeyboardForView(mUnityPlayer.getView(), new KeyboardHelper.OnKeyboardShowListener()
        {
            @Override
            public void onShowKeyboard(int height)
            {
                UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnOpenKeyboard", "" + height);
            }

            @Override
            public void onClosedKeyboard()
            {
                UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnCloseKeyboard", "");
            }
        });
    }

    public IPublishChannel getPublisher()
    {
        // Created on first use, which is the channel check in onCreate.
        if (m_gamePublisher == null)
            m_gamePublisher = new PublishImpl();
        return m_gamePublisher;
    }

    public SdkManager getSdkManager()
    {
        if (mSdkManager == null)
        {
            mSdkManager = new SdkManager(this);
        }
        return mSdkManager;
    }

}
