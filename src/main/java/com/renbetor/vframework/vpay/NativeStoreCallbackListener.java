/*
 * Payloads from OnProductsRetrieved, OnPurchaseSucceeded and OnPurchaseFailed pass through
 * unchanged. The two code-and-message failures are packed by errorJson. OnInitialized sends an
 * empty string since it has no data.
 */
package com.renbetor.vframework.vpay;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each store result to the game's "VPay" object, under the callback's own name.
 */
public class NativeStoreCallbackListener {
    /**
     * UnitySendMessage finds its target by GameObject name, so the scene object must carry exactly
     * this name or nothing receives the message.
     */
    private static final String UNITY_OBJECT = "VPay";

    public void OnInitialized() {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnInitialized", "");
    }

    public void OnInitializeFailed(int errorCode, String errorMessage) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnInitializeFailed", errorJson(errorCode, errorMessage));
    }

    public void OnProductsRetrieved(String skuDetailsJson) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnProductsRetrieved", skuDetailsJson);
    }

    public void OnProductsRetrievedFailed(int errorCode, String errorMessage) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnProductsRetrievedFailed", errorJson(errorCode, errorMessage));
    }

    public void OnPurchaseSucceeded(String purchasedJson) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseSucceeded", purchasedJson);
    }

    public void OnPurchaseFailed(String failedJson) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseFailed", failedJson);
    }

    /**
     * The same shape as GooglePay.OnPurchaseFailed: ErrorCode, and ErrorMessage when not null.
     */
    private static String errorJson(int errorCode, String errorMessage) {
        // E.g. (3, "Billing unavailable") gives {"ErrorCode":3,"ErrorMessage":"Billing
        // unavailable"}.
        JSONObject json = new JSONObject();
        try {
            json.put("ErrorCode", errorCode);
            json.put("ErrorMessage", errorMessage);
        } catch (JSONException e) {
        }
        // Returned even if a put failed, so the game always gets a JSON object, at worst with
        // fewer keys.
        return json.toString();
    }
}
