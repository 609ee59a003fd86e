// Stand-in for VK's sign-in SDK (com.vk.sdk.VKSdk): no VK service is reached. login asks for VK's
// sign-in screen for a result, and onActivityResult reads the token that the result carries.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk
{
    public static final String ACTION_LOGIN = "com.vk.sdk.action.LOGIN";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 0x564b;

    public static void login(Activity activity, String... scope)
    {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** No session is kept here, so there is nothing to end. */
    public static void logout()
    {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback)
    {
        if (requestCode != REQUEST_CODE)
            return false;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ACCESS_TOKEN))
        {
            callback.onResult(new VKAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_USER_ID)));
        }
        else
        {
            String message = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            callback.onError(new VKError(VKError.VK_CANCELED, message == null ? "canceled" : message));
        }
        return true;
    }
}
