// Stand-in for VK's SDK: the token that a sign-in result carries.
package com.vk.sdk;

public class VKAccessToken
{
    public final String accessToken;
    public final String userId;

    public VKAccessToken(String accessToken, String userId)
    {
        this.accessToken = accessToken;
        this.userId = userId;
    }
}
