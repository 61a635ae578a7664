// Stand-in for Google Play Billing: told whether a purchase was consumed.
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
	void onConsumeResponse(BillingResult result, String purchaseToken);
}
