/*
 * Converts billing data to and from JSON strings. The PurchaseToJson overloads serialize either a
 * list of price records or a single Purchase, and JsonToSkuList turns a JSON array into a list of
 * product id strings. Every method is static and keeps no state.
 */
package com.renbetor.vframework.vpay.googleBilling;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.renbetor.vframework.vpay.PurchasePriceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataConvertHelper {

    /**
     * Builds a JSON array with one object per price record. The nested "Subs" object is added only
     * for subscriptions, so a non-subscription entry has just SkuId, DisplayPrice and
     * CurrencyCode. If a put fails, the exception is printed and the objects added so far are
     * still returned.
     */
    static String PurchaseToJson(List<PurchasePriceInfo> skuDetails) {
        JSONArray array = new JSONArray();
        try {
            for (PurchasePriceInfo price : skuDetails) {
                JSONObject obj = new JSONObject();
                obj.put("SkuId", price.ProductId);
                obj.put("DisplayPrice", price.DisplayPrice);
                obj.put("CurrencyCode", price.CurrencyCode);
                if (price.IsSubscription) {
                    JSONObject subs = new JSONObject();
                    subs.put("SubsPeriod", price.SubscriptionPeriod);
                    subs.put("IntroductoryPrice", price.IntroductoryPrice);
                    subs.put("IntroductoryPricePeriod", price.IntroductoryPricePeriod);
                    subs.put("IntroductoryPriceCycles", price.IntroductoryPriceCycles);
                    obj.put("Subs", subs);
                }
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Returns null for a null purchase. Otherwise it returns an object whose "OriginalJson" holds
     * the raw signed JSON and its signature, and whose "VPayOrder" holds the order, product and
     * account fields. A JSONException leaves only the keys put before it.
     */
    static String PurchaseToJson(Purchase purchase) {
        if (purchase == null)
            return null;
        JSONObject ret = new JSONObject();
        try {
            String orderId = purchase.getOrderId();
            String skuId = purchase.getSku();
            String signature = purchase.getSignature();
            // The millisecond time is stored as a decimal string, so 1234 becomes "1234".
            String purchaseTime = Long.valueOf(purchase.getPurchaseTime()).toString();

            JSONObject originalJson = new JSONObject();
            originalJson.put("SignData", purchase.getOriginalJson());
            originalJson.put("Signature", signature);
            ret.put("OriginalJson", originalJson);

            JSONObject vOrder = new JSONObject();
            vOrder.put("OrderId", orderId);
            vOrder.put("SkuId", skuId);
            vOrder.put("PurchaseTime", purchaseTime);
            AccountIdentifiers accountIden = purchase.getAccountIdentifiers();
            if (null != accountIden) {
                vOrder.put("ObfuscatedProfileId", accountIden.getObfuscatedProfileId());
                vOrder.put("ObfuscatedAccountId", accountIden.getObfuscatedAccountId());
            }
            String payload = purchase.getDeveloperPayload();
            if (payload != null && !payload.isEmpty()) {
                vOrder.put("oldPayload", payload);
            }
            ret.put("VPayOrder", vOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Reads each array element as a string. An element that fails is printed and skipped, so the
     * result can be shorter than the array.
     */
    static List<String> JsonToSkuList(JSONArray array) {
        List<String> skuList = new ArrayList<String>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            try {
                String productId = array.getString(i);
                skuList.add(productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return skuList;
    }
}
