// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

public class BillingFlowParams
{
    private SkuDetails mSkuDetails;
    private String mObfuscatedAccountId;
    private String mObfuscatedProfileId;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public SkuDetails getSkuDetails()
    {
        return mSkuDetails;
    }

    public static class Builder
    {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId)
        {
            mParams.mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId)
        {
            mParams.mObfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build()
        {
            return mParams;
        }
    }
}
