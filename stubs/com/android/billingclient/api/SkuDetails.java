// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product, read from the store's JSON for it. */
public class SkuDetails
{
    private final JSONObject mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException
    {
        mJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku()
    {
        return mJson.optString("productId");
    }

    public String getType()
    {
        return mJson.optString("type");
    }

    public String getPrice()
    {
        return mJson.optString("price");
    }

    public String getPriceCurrencyCode()
    {
        return mJson.optString("price_currency_code");
    }

    public String getSubscriptionPeriod()
    {
        return mJson.optString("subscriptionPeriod");
    }

    public String getIntroductoryPrice()
    {
        return mJson.optString("introductoryPrice");
    }

    public String getIntroductoryPricePeriod()
    {
        return mJson.optString("introductoryPricePeriod");
    }

    public int getIntroductoryPriceCycles()
    {
        return mJson.optInt("introductoryPriceCycles");
    }
}
