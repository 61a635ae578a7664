// Stand-in for Google Play Billing: what a purchase flow sells (one product).
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams
{
	ProductDetails m_Details;

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder
	{
		private final BillingFlowParams m_Params = new BillingFlowParams();
		/**
		 * Keeps only the first entry's product details, unlike Play Billing, which keeps the whole
		 * list; an empty list throws here, when set.
		 */
		public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { m_Params.m_Details = list.get(0).m_Details; return this; }
		public BillingFlowParams build() { return m_Params; }
	}

	public static final class ProductDetailsParams
	{
		ProductDetails m_Details;

		public static Builder newBuilder() { return new Builder(); }

		public static final class Builder
		{
			private final ProductDetailsParams m_Params = new ProductDetailsParams();
			public Builder setProductDetails(ProductDetails details) { m_Params.m_Details = details; return this; }
			public ProductDetailsParams build() { return m_Params; }
		}
	}
}
