// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

public class ConsumeParams
{
    private String mPurchaseToken;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getPurchaseToken()
    {
        return mPurchaseToken;
    }

    public static class Builder
    {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken)
        {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build()
        {
            return mParams;
        }
    }
}
