/*
 * Create must run before the other methods: it builds the client and starts the connection, whose
 * outcome becomes OnInitialized or OnInitializeFailed. querySkuDetailsAsync caches each returned
 * product and reports its prices. launchBillingFlow can buy only cached products, and its outcome
 * comes back in onPurchasesUpdated. Owned in-app purchases stay reportable through
 * queryLosterOrder until finishTransaction consumes them.
 */
package com.renbetor.vframework.vpay.googleBilling;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.renbetor.vframework.vpay.PurchasePriceInfo;
import com.renbetor.vframework.vpay.VPayLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide billing client behind GooglePay. Every result goes back through GooglePay's
 * static On* methods.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static BillingClientLifecycle sInstance;

    private final Activity mActivity;
    private BillingClient mBillingClient;
    /** Details of every product retrieved so far, by id; a purchase needs them. */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    private BillingClientLifecycle(Activity activity) {
        mActivity = activity;
    }

    /**
     * Later calls return the existing instance and ignore their activity argument, so billing
     * flows always launch from the first activity given.
     */
    public static BillingClientLifecycle getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BillingClientLifecycle(activity);
        }
        return sInstance;
    }

    public void Create() {
        // The library refuses to build a client without enablePendingPurchases; setListener routes
        // every purchase update to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        // Asynchronous: the result arrives in onBillingSetupFinished, so other calls belong after
        // OnInitialized.
        mBillingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            GooglePay.OnInitialized();
        } else {
            GooglePay.OnInitializeFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        VPayLog.d("java->onBillingServiceDisconnected");
    }

    /**
     * One call queries one type, so in-app products and subscriptions need separate calls; subs
     * picks SUBS over INAPP.
     */
    public void querySkuDetailsAsync(List<String> skuIds, final boolean subs) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuIds)
                .setType(subs ? SkuType.SUBS : SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    GooglePay.OnProductsRetrievedFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    return;
                }
                List<PurchasePriceInfo> prices = new ArrayList<PurchasePriceInfo>();
                for (SkuDetails details : skuDetailsList) {
                    // Caching by product id lets launchBillingFlow find the details; a repeat
                    // query for an id replaces its entry.
                    mSkuDetails.put(details.getSku(), details);
                    PurchasePriceInfo price = new PurchasePriceInfo();
                    price.ProductId = details.getSku();
                    price.DisplayPrice = details.getPrice();
                    price.CurrencyCode = details.getPriceCurrencyCode();
                    // Taken from the requested type, not from the returned details.
                    price.IsSubscription = subs;
                    price.SubscriptionPeriod = details.getSubscriptionPeriod();
                    price.IntroductoryPrice = details.getIntroductoryPrice();
                    price.IntroductoryPricePeriod = details.getIntroductoryPricePeriod();
                    price.IntroductoryPriceCycles = details.getIntroductoryPriceCycles();
                    prices.add(price);
                }
                GooglePay.OnProductsRetrieved(DataConvertHelper.PurchaseToJson(prices));
            }
        });
    }

    /**
     * vOrder goes to the store as the obfuscated profile id and oldSkuId as the obfuscated account
     * id. The product must have been retrieved first.
     */
    public void launchBillingFlow(String skuId, String vOrder, String oldSkuId) {
        // Details exist only for ids returned by an earlier successful querySkuDetailsAsync.
        SkuDetails details = mSkuDetails.get(skuId);
        if (details == null) {
            // Fails at once with ITEM_UNAVAILABLE, without opening the store screen.
            GooglePay.OnPurchaseFailed(BillingResponseCode.ITEM_UNAVAILABLE, "product not retrieved", skuId);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details)
                .setObfuscatedProfileId(vOrder).setObfuscatedAccountId(oldSkuId).build();
        // OK here means only that the purchase screen opened; the outcome arrives later in
        // onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            // Only this early failure carries the product id; failures from onPurchasesUpdated
            // pass null.
            GooglePay.OnPurchaseFailed(result.getResponseCode(), result.getDebugMessage(), skuId);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with no purchase list also counts as a failure; a user cancel, for example,
        // gives OnPurchaseFailed(USER_CANCELED, message, null).
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            reportPurchased(purchases);
        } else {
            GooglePay.OnPurchaseFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
        }
    }

    /**
     * Owned purchases are not finished yet, so the game gets each again to deliver it.
     */
    public void queryLosterOrder() {
        // Repeated calls report the same purchases until finishTransaction consumes them; pending
        // ones are skipped by reportPurchased.
        reportPurchased(ownedPurchases());
    }

    /**
     * Consumes the owned purchase with this order id, so that it can be bought again.
     */
    public void finishTransaction(final String orderId) {
        // Scans the owned list for the first purchase with this order id and consumes it by its
        // token.
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getOrderId().equals(orderId)) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // The consume result is only logged, and only in debug mode; the game gets
                        // no callback either way.
                        VPayLog.d("java->onConsumeResponse:" + orderId + "," + billingResult.getResponseCode());
                    }
                });
                return;
            }
        }
        // An order id that is not among the owned purchases, e.g. one already consumed, only logs
        // an error.
        VPayLog.e("java->finishTransaction unknown order:" + orderId);
    }

    private List<Purchase> ownedPurchases() {
        // Reads the client's cached in-app purchases synchronously; subscriptions are not listed,
        // so they are never reported or consumed here.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(SkuType.INAPP);
        if (result.getResponseCode() != BillingResponseCode.OK || result.getPurchasesList() == null) {
            VPayLog.e("java->queryPurchases failed:" + result.getResponseCode());
            // An empty list lets both callers loop over nothing instead of checking for failure.
            return Collections.emptyList();
        }
        return result.getPurchasesList();
    }

    private static void reportPurchased(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Only PURCHASED is reported; a PENDING purchase waits until its payment completes.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                GooglePay.OnPurchaseSucceeded(DataConvertHelper.PurchaseToJson(purchase));
            }
        }
    }
}
