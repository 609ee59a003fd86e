/*
 * Connects GameActivity's lifecycle to the game's SDKs. initSDKs starts Google billing through
 * GooglePay. onActivityResult hands activity results to the VK SDK, whose sign-in outcome becomes
 * one JSON string for GameActivity.nativeCall.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obsatix.notifylib.GameActivity;
import com.renbetor.vframework.vpay.googleBilling.GooglePay;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's SDKs, driven by GameActivity's lifecycle. Hooks that no SDK here needs stay empty.
 */
public class SdkManager
{
    private static final String TAG = "HG-SdkManager";
    private Activity mActivity;

    public SdkManager(Activity activity)
    {
        mActivity = activity;
    }

    public void initSDKs()
    {
        GooglePay.initSDK(mActivity, false);
    }

    /**
     * Returns true when VK sign-in took the result. Its outcome goes to the game through
     * GameActivity.nativeCall.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // VKSdk.onActivityResult returns false for results that are not its own, leaving them to
        // other handlers.
        return VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>()
        {
            @Override
            public void onResult(VKAccessToken token)
            {
                sendVKResult(true, "token", token.accessToken, "userId", token.userId);
            }

            @Override
            public void onError(VKError error)
            {
                sendVKResult(false, "errorCode", error.errorCode, "errorMessage", error.errorMessage);
            }
        });
    }

    /**
     * On success this gives e.g. {"platform":"vk","success":true,"token":...,"userId":...}; on
     * failure the last pair is errorCode and errorMessage.
     */
    private static void sendVKResult(boolean success, String key1, Object value1, String key2, Object value2)
    {
        JSONObject json = new JSONObject();
        try
        {
            // If a put throws, the later keys are missed, but the JSON built so far is still sent
            // because nativeCall follows the catch. A null value leaves its key out.
            json.put("platform", "vk").put("success", success).put(key1, value1).put(key2, value2);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "VK result: " + e.getMessage());
        }
        GameActivity.nativeCall(json.toString());
    }

    public void onStart()
    {
    }

    public void onResume()
    {
    }

    public void onReStart()
    {
    }

    public void onPause()
    {
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
    }

    public void onNewIntent(Intent intent)
    {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }
}
