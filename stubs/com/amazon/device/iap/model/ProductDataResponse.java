// Stand-in for Amazon In-App Purchasing: the products a data request found, by SKU.
package com.amazon.device.iap.model;

import java.util.Map;

public final class ProductDataResponse
{
	private final Map<String, Product> m_Products;

	public ProductDataResponse(Map<String, Product> products) { m_Products = products; }

	public Map<String, Product> getProductData() { return m_Products; }
}
