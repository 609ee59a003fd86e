// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, read from the store's JSON for it and that JSON's signature. */
public class Purchase
{
    public @interface PurchaseState
    {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson()
    {
        return mOriginalJson;
    }

    public String getSignature()
    {
        return mSignature;
    }

    public String getOrderId()
    {
        return mJson.optString("orderId");
    }

    public String getSku()
    {
        return mJson.optString("productId");
    }

    public long getPurchaseTime()
    {
        return mJson.optLong("purchaseTime");
    }

    public String getPurchaseToken()
    {
        // The token is read only from the JSON's "purchaseToken" key in this stub, unlike Play
        // Billing, which reads a "token" key first and falls back to "purchaseToken".
        return mJson.optString("purchaseToken");
    }

    public String getDeveloperPayload()
    {
        return mJson.optString("developerPayload");
    }

    /** The JSON's purchaseState: 0 purchased, 2 pending. */
    public int getPurchaseState()
    {
        switch (mJson.optInt("purchaseState", -1))
        {
            case 0:
                return PurchaseState.PURCHASED;
            case 2:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    /** Null when the purchase was made without obfuscated ids. */
    public AccountIdentifiers getAccountIdentifiers()
    {
        if (!mJson.has("obfuscatedAccountId") && !mJson.has("obfuscatedProfileId"))
            return null;
        return new AccountIdentifiers(mJson.optString("obfuscatedAccountId", null), mJson.optString("obfuscatedProfileId", null));
    }

    public static class PurchasesResult
    {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList)
        {
            mBillingResult = billingResult;
            mPurchaseList = purchaseList;
        }

        public int getResponseCode()
        {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList()
        {
            return mPurchaseList;
        }
    }
}
