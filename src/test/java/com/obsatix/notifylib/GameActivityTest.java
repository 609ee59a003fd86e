/*
 * Robolectric tests of GameActivity as the game's Android host, each run after
 * TestHost.freshProcess. They cover what a launch sets up, how deep links and notification extras
 * reach the game, and foreground tracking. They also cover the static bridges the game calls:
 * time, toasts, VK sign-in, the device id and store checks. Messages to Unity are read back with
 * TestHost.payload by their "Object.Method" name.
 */
package com.obsatix.notifylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obsatix.publish.IPublishChannel;
import com.renbetor.platform.battery.Apis;
import com.vk.sdk.VKSdk;

import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsatix.notifies.LocalNotificationManager;
import org.obsatix.notifies.fcm.HGFirebaseMessagingService;
import org.obsatix.utils.DeveiceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    @Before
    public void freshProcess()
    {
        TestHost.freshProcess();
    }

    private static Intent start()
    {
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
    }

    @Test
    public void launchWiresBatteryKeyboardAndStoreWithoutAskingForPhoneState()
    {
        GameActivity activity = TestHost.launch(start()).get();

        // A default launch on the tl_gp channel leaves battery level 0.8, sends empty
        // Main.OnCloseKeyboard and VPay.OnInitialized messages, keeps the cutout ratios at zero
        // and requests no permission.
        assertEquals(0.8f, Apis.GetBatteryLevelRatio(), 0.001f);
        assertEquals("", TestHost.payload("Main.OnCloseKeyboard"));
        // The empty payload is the one NativeStoreCallbackListener.OnInitialized sends to VPay.
        assertEquals("", TestHost.payload("VPay.OnInitialized"));
        assertEquals(0f, com.obsatix.displaymode.DisplayModeHelper.GetSafeInsetTopHeightRatio(), 0f);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void cnChannelAsksForPhoneStateAtLaunch()
    {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, start());
        // Replaced before setup() runs onCreate, so the launch reads this channel instead of
        // tl_gp.
        controller.get().m_gamePublisher = new IPublishChannel()
        {
            @Override
            public String getPublishChannel()
            {
                return "tl_android_cn";
            }
        };
        TestHost.battery();
        controller.setup();

        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Exactly one permission, READ_PHONE_STATE, under GameActivity's own request code.
        assertEquals(GameActivity.REQUEST_READ_PHONE_STATE, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void deepLinkWakesTheGame() throws Exception
    {
        TestHost.launch(start().setData(Uri.parse("mygame://open/shop?item=7")));

        // Parts are split as android.net.Uri does: the query comes without its question mark, and
        // the path keeps its leading slash.
        JSONObject link = new JSONObject(TestHost.payload("Main.OnWakeUpAppFromOutside"));
        assertEquals("mygame://open/shop?item=7", link.getString("fullURL"));
        assertEquals("mygame", link.getString("scheme"));
        assertEquals("open", link.getString("host"));
        assertEquals("/shop", link.getString("path"));
        assertEquals("item=7", link.getString("query"));
    }

    @Test
    public void launchFromNotificationKeepsTheLastNumericId()
    {
        assertFalse(GameActivity.IsStartupFromNotification());
        // HG_Notice marks the launch as coming from a notification, and the code extra 42 is
        // parsed as the id.
        TestHost.launch(start().putExtra("HG_Notice", "").putExtra("com.hts.ams.notificationCodeKey", "42"));
        assertTrue(GameActivity.IsStartupFromNotification());
        assertEquals(42, GameActivity.GetLanuchNoticeId());

        // A non-numeric code does not overwrite the id, so the last valid one, 42, remains.
        TestHost.launch(start().putExtra("com.hts.ams.notificationCodeKey", "not a number"));
        assertEquals(42, GameActivity.GetLanuchNoticeId());
    }

    @Test
    public void inForegroundOnlyWhileStarted()
    {
        ActivityController<GameActivity> controller = TestHost.launch(start());
        Context context = controller.get();
        assertTrue(controller.get().isAppInForeground());
        assertTrue(LocalNotificationManager.isAppInForeground(context));

        // Pausing and stopping the only activity ends the foreground state seen by both checks.
        controller.pause().stop();
        assertFalse(controller.get().isAppInForeground());
        assertFalse(LocalNotificationManager.isAppInForeground(context));
    }

    @Test
    public void nativeCallsRelayToMain()
    {
        // Both payloads must arrive at Main unchanged.
        GameActivity.nativeCall("{\"bind\":1}");
        GameActivity.OnCallThirdChannelSDKBlock("{\"block\":2}");

        assertEquals("{\"bind\":1}", TestHost.payload("Main.OnResponseBindPlatform"));
        assertEquals("{\"block\":2}", TestHost.payload("Main.OnCallThirdChannelSDKBlock"));
    }

    @Test
    public void clockFormatsAndOffset()
    {
        TimeZone saved = TimeZone.getDefault();
        try
        {
            // GMT+08:00 is 8 × 3600 = 28800 seconds; the saved zone is restored in finally so
            // later tests keep their default.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            assertEquals(28800, GameActivity.GetTimeZoneRawOffset());
        }
        finally
        {
            TimeZone.setDefault(saved);
        }
        // Only the shapes are checked: yyyy-MM-dd HH:mm:ss, and a 24-hour HH:mm from 00:00 to
        // 23:59.
        assertTrue(GameActivity.GetSystemTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(DeveiceUtil.GetTimeAsHHmm().matches("([01]\\d|2[0-3]):[0-5]\\d"));
    }

    @Test
    public void fcmFlagToastTurnsOnWithANewToken()
    {
        TestHost.launch(start());
        GameActivity.GetJiminTestFlag();
        // Without an FCM token the toast reports no registration; a new token from the messaging
        // service turns it to success.
        assertEquals("does not register fcm", ShadowToast.getTextOfLatestToast());

        Robolectric.buildService(HGFirebaseMessagingService.class).get().onNewToken("token-1");
        GameActivity.GetJiminTestFlag();
        assertEquals("register fcm success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vkSignInResultReachesTheGame() throws Exception
    {
        GameActivity activity = TestHost.launch(start()).get();
        VKLoginHelper.VKLogin();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // VK sign-in starts a result activity that asks for exactly these four scopes, in this
        // order.
        assertEquals(Arrays.asList("friends", "wall", "photos", "nohttps"),
                Arrays.asList(login.intent.getStringArrayExtra(VKSdk.EXTRA_SCOPE)));

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(VKSdk.EXTRA_ACCESS_TOKEN, "vk-token").putExtra(VKSdk.EXTRA_USER_ID, "77"));
        // The success JSON carries the token and user id from the result extras, as sendVKResult
        // builds it.
        JSONObject signedIn = new JSONObject(TestHost.payload("Main.OnResponseBindPlatform"));
        assertTrue(signedIn.getBoolean("success"));
        assertEquals("vk-token", signedIn.getString("token"));
        assertEquals("77", signedIn.getString("userId"));

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        JSONObject cancelled = new JSONObject(TestHost.payload("Main.OnResponseBindPlatform"));
        assertFalse(cancelled.getBoolean("success"));
        // getString throws when the key is missing, so this checks that the failure JSON has an
        // errorMessage.
        assertNotNull(cancelled.getString("errorMessage"));
    }

    @Test
    public void deviceIdIsMadeOnceAndStored()
    {
        GameActivity activity = TestHost.launch(start()).get();
        String id = DeveiceUtil.getOpenUid();

        // The id ends with the channel name, is flagged as a new install and is stored in
        // g_preferences, and a second call returns the same value.
        assertTrue(id.endsWith("_tl_gp"));
        assertTrue(DeveiceUtil.isNewInstallDevice);
        assertEquals(id, activity.getSharedPreferences("g_preferences", Context.MODE_PRIVATE).getString("com.obsatix.tl.uid", null));
        assertEquals(id, DeveiceUtil.getOpenUid());
    }

    @Test
    public void playServicesAndLobiWithoutTheirApps()
    {
        GameActivity activity = TestHost.launch(start()).get();
        // With no Play services app installed under Robolectric, game services report unsupported.
        assertFalse(DeveiceUtil.IsSupportGameServices());

        // With no app for the community installed, the page opens as an ACTION_VIEW intent for a
        // web address ending in the id.
        DeveiceUtil.OpenLobiCommunity("123");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://web.lobi.co/special/community-lp/123", opened.getDataString());
    }
}
