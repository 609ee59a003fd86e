// Stand-in for VK's SDK: why a sign-in failed.
package com.vk.sdk.api;

public class VKError
{
    public static final int VK_CANCELED = -102;

    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
