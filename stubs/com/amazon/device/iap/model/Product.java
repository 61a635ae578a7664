// Stand-in for Amazon In-App Purchasing: one product the store sells.
package com.amazon.device.iap.model;

public final class Product
{
	private final String m_Sku;
	private final String m_Price;

	public Product(String sku, String price)
	{
		m_Sku = sku;
		m_Price = price;
	}

	public String getSku() { return m_Sku; }

	public String getPrice() { return m_Price; }
}
