/*
 * Drives the GooglePay bridge against the billing client shipped with these tests, which connects
 * at once, answers only from products and purchases the test registers through TestStore, and
 * never takes payment. Before each test statics are reset, an in-app "gem" and a subscription
 * "vip" are registered, and GooglePay is initialized with a plain activity. Results reach the game
 * as messages logged under the Unity tag and are read back with TestHost.payload; a request that
 * is ignored shows as an unchanged message count.
 */
package com.renbetor.vframework.vpay.googleBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.TestStore;
import com.obsatix.notifylib.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest
{
    private static final String PAID = "{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseTime\":1700000000000,"
            + "\"purchaseState\":0,\"purchaseToken\":\"tok-1\",\"obfuscatedAccountId\":\"acc\","
            + "\"obfuscatedProfileId\":\"order-9\",\"developerPayload\":\"old\"}";

    private Activity activity;

    @Before
    public void connect() throws Exception
    {
        TestHost.freshProcess();
        // The billing client's product and owned maps are static and outlive a test, so clearing
        // the store first keeps one test's products and purchases out of the next.
        TestStore.clear();
        TestStore.addProduct("{\"productId\":\"gem\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}");
        TestStore.addProduct("{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\","
                + "\"subscriptionPeriod\":\"P1M\",\"introductoryPrice\":\"$0.99\",\"introductoryPricePeriod\":\"P1W\","
                + "\"introductoryPriceCycles\":2}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // startConnection answers OK synchronously, so the initialization message is already
        // logged when each test body begins.
        GooglePay.initSDK(activity, true);
    }

    @Test
    public void initConnectsToTheStore()
    {
        // The message carries empty text; payload gives null when no message came, so this fails
        // if initialization is never reported.
        assertEquals("", TestHost.payload("VPay.OnInitialized"));
    }

    @Test
    public void retrieveProductsAnswersEachKind() throws Exception
    {
        // Normals are queried as in-app products and Subs as subscriptions; the client only
        // returns a product of the matching type, so this answer has no Subs object.
        GooglePay.RetrieveProducts("{\"Normals\":[\"gem\"]}");
        JSONObject gem = new JSONArray(TestHost.payload("VPay.OnProductsRetrieved")).getJSONObject(0);
        assertEquals("gem", gem.getString("SkuId"));
        assertEquals("$0.99", gem.getString("DisplayPrice"));
        assertEquals("USD", gem.getString("CurrencyCode"));
        assertFalse(gem.has("Subs"));

        GooglePay.RetrieveProducts("{\"Subs\":[\"vip\"]}");
        // Subscription fields are nested under Subs, and IntroductoryPriceCycles comes back as the
        // number 2.
        JSONObject subs = new JSONArray(TestHost.payload("VPay.OnProductsRetrieved")).getJSONObject(0).getJSONObject("Subs");
        assertEquals("P1M", subs.getString("SubsPeriod"));
        assertEquals("$0.99", subs.getString("IntroductoryPrice"));
        assertEquals("P1W", subs.getString("IntroductoryPricePeriod"));
        assertEquals(2, subs.getInt("IntroductoryPriceCycles"));

        // Input that is not JSON is dropped with no reply, shown by the Unity message count
        // staying the same.
        int before = TestHost.unity().size();
        GooglePay.RetrieveProducts("not json");
        assertEquals(before, TestHost.unity().size());
    }

    @Test
    public void purchaseAnswersUnpaidOrUnknown() throws Exception
    {
        GooglePay.RetrieveProducts("{\"Normals\":[\"gem\"]}");
        // A known product's billing flow ends with USER_CANCELED, code 1, and the failure reports
        // that code without a SkuId.
        GooglePay.Purchase("{\"SkuId\":\"gem\",\"ObfuscatedAccountId\":\"acc\",\"ObfuscatedProfileId\":\"order-9\"}");
        JSONObject unpaid = new JSONObject(TestHost.payload("VPay.OnPurchaseFailed"));
        assertEquals(1, unpaid.getInt("ErrorCode"));
        assertFalse(unpaid.has("SkuId"));

        // A sku the store never returned is refused before any flow, and the failure names it.
        GooglePay.Purchase("{\"SkuId\":\"nope\",\"ObfuscatedAccountId\":\"acc\",\"ObfuscatedProfileId\":\"order-9\"}");
        JSONObject unknown = new JSONObject(TestHost.payload("VPay.OnPurchaseFailed"));
        assertEquals("nope", unknown.getString("SkuId"));

        int before = TestHost.unity().size();
        GooglePay.Purchase("{\"SkuId\":\"gem\"}");
        assertEquals(before, TestHost.unity().size());
    }

    @Test
    public void paidPurchaseIsReportedUntilFinished() throws Exception
    {
        TestStore.addPaidPurchase(PAID, "sig-1");
        // A purchase still owned and not consumed is reported as a success, the same message a
        // completed purchase sends.
        GooglePay.QueryLosterOrder();

        JSONObject lost = new JSONObject(TestHost.payload("VPay.OnPurchaseSucceeded"));
        assertEquals(PAID, lost.getJSONObject("OriginalJson").getString("SignData"));
        assertEquals("sig-1", lost.getJSONObject("OriginalJson").getString("Signature"));
        JSONObject order = lost.getJSONObject("VPayOrder");
        assertEquals("GPA.1", order.getString("OrderId"));
        assertEquals("gem", order.getString("SkuId"));
        // get rather than getString: the assert only passes if PurchaseTime is stored as the
        // string 1700000000000, not as a number.
        assertEquals("1700000000000", order.get("PurchaseTime"));
        assertEquals("order-9", order.getString("ObfuscatedProfileId"));
        assertEquals("acc", order.getString("ObfuscatedAccountId"));
        // The purchase's developerPayload is passed on under the key oldPayload.
        assertEquals("old", order.getString("oldPayload"));

        // FinishTransaction takes the order id; after it the purchase is no longer reported, so a
        // second query sends nothing.
        GooglePay.FinishTransaction("GPA.1");
        int before = TestHost.unity().size();
        GooglePay.QueryLosterOrder();
        assertEquals(before, TestHost.unity().size());
    }

    @Test
    public void openUrlInMarketIgnoresAnEmptyUrl()
    {
        // An empty URL starts no activity; a non-empty one opens as an ACTION_VIEW intent on the
        // activity given to initSDK.
        GooglePay.OpenUrlInMarket("");
        assertNull(shadowOf(activity).getNextStartedActivity());

        GooglePay.OpenUrlInMarket("market://details?id=com.example");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example", opened.getDataString());
    }
}
