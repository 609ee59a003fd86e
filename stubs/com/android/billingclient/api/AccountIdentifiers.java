// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

public class AccountIdentifiers
{
    private final String mObfuscatedAccountId;
    private final String mObfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId)
    {
        mObfuscatedAccountId = obfuscatedAccountId;
        mObfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId()
    {
        return mObfuscatedAccountId;
    }

    public String getObfuscatedProfileId()
    {
        return mObfuscatedProfileId;
    }
}
