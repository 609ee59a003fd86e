/*
 * Static entry point for store operations over a single BillingClientLifecycle. The public methods
 * parse JSON arguments and forward requests to it, while the package-private On* methods log
 * results and relay them to a shared NativeStoreCallbackListener. initSDK has to run before
 * RetrieveProducts, Purchase, QueryLosterOrder or FinishTransaction, because those dereference
 * sGoogleBilling and only initSDK assigns it.
 */
package com.renbetor.vframework.vpay.googleBilling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renbetor.vframework.vpay.NativeStoreCallbackListener;
import com.renbetor.vframework.vpay.VPayLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay
{
    public static boolean DebugMode;

    private static Activity sActivity;
    /**
     * Created when the class loads, so the On* relays work even before initSDK.
     */
    private static NativeStoreCallbackListener sCallbackListener = new NativeStoreCallbackListener();
    private static boolean sInitialized = false;
    private static BillingClientLifecycle sGoogleBilling;

    /**
     * Each call replaces the stored activity and debug flag. The billing client is fetched and
     * created only on the first call, and later calls do not recreate it.
     */
    public static void initSDK(Activity activity, boolean debug) {
        DebugMode = debug;
        VPayLog.d("java->initSDK DebugMode:"+DebugMode);
        sActivity = activity;
        if (!sInitialized) {
            sGoogleBilling = BillingClientLifecycle.getInstance(activity);
            sGoogleBilling.Create();
        }
        sInitialized = true;
    }

    static void OnInitialized() {
        VPayLog.d("java->OnInitialized");
        sCallbackListener.OnInitialized();
    }

    static void OnInitializeFailed(int errorCode, String errorMessage) {
        VPayLog.d("java->OnInitializeFailed:"+errorCode+","+errorMessage);
        sCallbackListener.OnInitializeFailed(errorCode, errorMessage);
    }

    /**
     * Needs initSDK first, since every call here goes through sGoogleBilling. Expects a JSON
     * object with optional "Normals" and "Subs" arrays of product ids. Each non-empty array starts
     * its own query with the subscription flag set to match. An unparsable string is only logged
     * and reaches no failure callback.
     */
    public static void RetrieveProducts(String skuIds) {
        VPayLog.d("java->RetrieveProducts:"+skuIds);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(skuIds);
        } catch (Exception e) {
            VPayLog.e("deserialize:" + "No valid JSON string" + " Exception : " + skuIds);
            return;
        }

        try {
            //非订阅产品
            JSONArray array = jsonObj.optJSONArray("Normals");
            if (array != null && array.length() > 0) {
                sGoogleBilling.querySkuDetailsAsync(DataConvertHelper.JsonToSkuList(array), false);
            }

            //订阅产品
            array = jsonObj.optJSONArray("Subs");
            if (array != null && array.length() > 0) {
                sGoogleBilling.querySkuDetailsAsync(DataConvertHelper.JsonToSkuList(array), true);
            }
        } catch (Exception e)
        {
            // A failure inside the queries is printed, not reported to the listener.
            e.printStackTrace();
        }
    }

    static void OnProductsRetrieved(String skuDetailsJson) {
        VPayLog.d("java->OnProductsRetrieved:"+skuDetailsJson);
        sCallbackListener.OnProductsRetrieved(skuDetailsJson);
    }

    static void OnProductsRetrievedFailed(int errorCode, String errorMessage) {
        VPayLog.d("java->OnProductsRetrievedFailed:"+errorCode+","+errorMessage);
        sCallbackListener.OnProductsRetrievedFailed(errorCode, errorMessage);
    }

    public static void Purchase(String paraJson) {
        VPayLog.d("java->Purchase:"+paraJson);
        try {
            JSONObject jsonObj = new JSONObject(paraJson);
            String skuId = jsonObj.getString("SkuId");
            String oldSkuId = jsonObj.getString("ObfuscatedAccountId");
            String vOrder = jsonObj.getString("ObfuscatedProfileId");
            sGoogleBilling.launchBillingFlow(skuId, vOrder, oldSkuId);
        } catch (JSONException e) {
            VPayLog.e("java->Purchase JSONException:"+paraJson);
        }
    }

    static void OnPurchaseSucceeded(String purchasedJson) {
        VPayLog.d("java->OnPurchaseSucceeded:"+purchasedJson);
        sCallbackListener.OnPurchaseSucceeded(purchasedJson);
    }

    /**
     * Packs the failure into JSON for the listener. ErrorCode is always set and the other two keys
     * only when non-null, so (7, null, "gem") gives {"ErrorCode":7,"SkuId":"gem"}.
     */
    static void OnPurchaseFailed(int errorCode, String errorMessage, String skuId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ErrorCode", errorCode);
            if (errorMessage != null) {
                jsonObj.put("ErrorMessage", errorMessage);
            }
            if (skuId != null) {
                jsonObj.put("SkuId", skuId);
            }
        } catch (JSONException e) {
        }
        sCallbackListener.OnPurchaseFailed(jsonObj.toString());
    }

    public static void QueryLosterOrder() {
        VPayLog.d("java->QueryLosterOrder");
        sGoogleBilling.queryLosterOrder();
    }

    public static void FinishTransaction(String orderId) {
        VPayLog.d("java->FinishTransaction:"+orderId);
        sGoogleBilling.finishTransaction(orderId);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent from the stored activity. It does nothing before
     * initSDK or for a null or empty URL, and an exception such as no app handling the URI is
     * logged instead of thrown.
     */
    public static void OpenUrlInMarket(String url) {
        if (sActivity != null && url != null && !url.isEmpty()) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                sActivity.startActivity(intent);
            } catch (Exception e) {
                Log.d("OpenUrlInMarket", e.getMessage());
            }
        }
    }


}
