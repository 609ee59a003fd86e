package com.renbetor.vframework.vpay;

/**
 * One store product as the game sees it. The Subscription and Introductory fields matter only
 * when IsSubscription is true.
 */
public class PurchasePriceInfo {
    public String ProductId;
    public String DisplayPrice;
    public String CurrencyCode;
    public boolean IsSubscription;
    public String SubscriptionPeriod;
    public String IntroductoryPrice;
    public String IntroductoryPricePeriod;
    public int IntroductoryPriceCycles;
}
