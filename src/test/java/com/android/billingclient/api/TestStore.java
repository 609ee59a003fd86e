package com.android.billingclient.api;

import org.json.JSONException;

/**
 * What only tests may do to the billing stand-in: give the store products and paid purchases.
 */
public class TestStore
{
    public static void clear()
    {
        BillingClient.sProducts.clear();
        BillingClient.sOwned.clear();
    }

    public static void addProduct(String jsonSkuDetails) throws JSONException
    {
        SkuDetails details = new SkuDetails(jsonSkuDetails);
        BillingClient.sProducts.put(details.getSku(), details);
    }

    public static void addPaidPurchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        Purchase purchase = new Purchase(jsonPurchaseInfo, signature);
        BillingClient.sOwned.put(purchase.getPurchaseToken(), purchase);
    }
}
