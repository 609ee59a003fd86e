// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

/** The ids are taken and dropped: no purchase completes here that could carry them. */
public class BillingFlowParams
{
    private SkuDetails mSkuDetails;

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
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId)
        {
            return this;
        }

        public BillingFlowParams build()
        {
            return mParams;
        }
    }
}
