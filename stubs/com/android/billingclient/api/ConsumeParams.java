// Stand-in for Google Play Billing: the purchase (by token) to consume.
package com.android.billingclient.api;

public final class ConsumeParams
{
	String m_Token;

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder
	{
		private final ConsumeParams m_Params = new ConsumeParams();
		public Builder setPurchaseToken(String token) { m_Params.m_Token = token; return this; }
		public ConsumeParams build() { return m_Params; }
	}
}
