/*
 * Static entry points that start a VK login on Unity's current activity with a fixed scope, or log
 * out through the VK SDK.
 */
package com.obsatix.notifylib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vk.sdk.VKSdk;

public class VKLoginHelper
{

    public static void VKLogin()
    {
        Log.d("VK","VKLogin Click");
        String[] scope = new String[]{"friends", "wall", "photos", "nohttps"};
        VKSdk.login(UnityPlayer.currentActivity, scope);
    }

    public static void VKLogout()
    {
        Log.d("VK","VKLogout Click");
        VKSdk.logout();
    }
}
