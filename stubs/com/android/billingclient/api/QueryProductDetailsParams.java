// Stand-in for Google Play Billing: the products a details query asks for.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams
{
	List<Product> m_Products;

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder
	{
		private final QueryProductDetailsParams m_Params = new QueryProductDetailsParams();
		public Builder setProductList(List<Product> products) { m_Params.m_Products = products; return this; }

		public QueryProductDetailsParams build()
		{
			if (m_Params.m_Products == null || m_Params.m_Products.isEmpty())
				throw new IllegalArgumentException("Product list must not be empty");
			return m_Params;
		}
	}

	public static final class Product
	{
		String m_Id;
		String m_Type;

		public static Builder newBuilder() { return new Builder(); }

		public static final class Builder
		{
			private final Product m_Product = new Product();
			public Builder setProductId(String id) { m_Product.m_Id = id; return this; }
			public Builder setProductType(String type) { m_Product.m_Type = type; return this; }
			/**
			 * Builds here even without an id or type; Play Billing's build throws when either is
			 * missing.
			 */
			public Product build() { return m_Product; }
		}
	}
}
