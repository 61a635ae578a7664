// Stand-in for Google Play Billing: the answer code of a store call.
package com.android.billingclient.api;

public final class BillingResult
{
	private final int m_nResponseCode;

	BillingResult(int responseCode) { m_nResponseCode = responseCode; }

	public int getResponseCode() { return m_nResponseCode; }
}
