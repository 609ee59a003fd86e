// Stand-in for Google Play Billing 3.x (not served here, and no store can be reached): same
// public names, only what this project calls.
// It answers unpaid: it knows no product and owns no purchase unless a test gives it one, and a
// purchase flow ends without payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient
{
    public @interface SkuType
    {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    /** The store's products by id; only tests add any. */
    static final Map<String, SkuDetails> sProducts = new LinkedHashMap<String, SkuDetails>();
    /** The purchases owned and not consumed, by purchase token; only tests add any. */
    static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        mListener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener)
    {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList())
        {
            SkuDetails details = sProducts.get(sku);
            if (details != null && details.getType().equals(params.getSkuType()))
                found.add(details);
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** No payment can be taken: a known product's flow ends unpaid, reported to the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!sProducts.containsKey(params.getSkuDetails().getSku()))
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product");
        mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no payment was made"), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        List<Purchase> owned = new ArrayList<Purchase>();
        for (Purchase purchase : sOwned.values())
        {
            SkuDetails details = sProducts.get(purchase.getSku());
            if (details != null && details.getType().equals(skuType))
                owned.add(purchase);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        String token = params.getPurchaseToken();
        int code = sOwned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        listener.onConsumeResponse(new BillingResult(code, ""), token);
    }

    public static class Builder
    {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(mListener);
        }
    }
}
