// Stand-in for Google Play Billing: the purchase (by token) to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams
{
	String m_Token;

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder
	{
		private final AcknowledgePurchaseParams m_Params = new AcknowledgePurchaseParams();
		public Builder setPurchaseToken(String token) { m_Params.m_Token = token; return this; }
		public AcknowledgePurchaseParams build() { return m_Params; }
	}
}
