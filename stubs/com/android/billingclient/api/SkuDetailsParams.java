// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    private List<String> mSkusList;
    private String mSkuType;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public List<String> getSkusList()
    {
        return mSkusList;
    }

    public String getSkuType()
    {
        return mSkuType;
    }

    public static class Builder
    {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList)
        {
            mParams.mSkusList = skusList;
            return this;
        }

        public Builder setType(String type)
        {
            mParams.mSkuType = type;
            return this;
        }

        public SkuDetailsParams build()
        {
            return mParams;
        }
    }
}
