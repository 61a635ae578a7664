// Stand-in for Google Play Billing: the product type whose owned purchases a query asks for.
package com.android.billingclient.api;

public final class QueryPurchasesParams
{
	String m_Type;

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder
	{
		private final QueryPurchasesParams m_Params = new QueryPurchasesParams();
		public Builder setProductType(String type) { m_Params.m_Type = type; return this; }
		public QueryPurchasesParams build() { return m_Params; }
	}
}
