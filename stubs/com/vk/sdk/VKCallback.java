// Stand-in for VK's SDK: the sign-in result callback.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT>
{
    void onResult(RESULT result);

    void onError(VKError error);
}
