// Stand-in for Google Play Billing: what the store tells of one product.
package com.android.billingclient.api;

public final class ProductDetails
{
	public static final class OneTimePurchaseOfferDetails
	{
		private final String m_Price;
		OneTimePurchaseOfferDetails(String price) { m_Price = price; }
		public String getFormattedPrice() { return m_Price; }
	}

	private final String m_Id;
	private final OneTimePurchaseOfferDetails m_Offer;

	ProductDetails(String id, String price)
	{
		m_Id = id;
		m_Offer = new OneTimePurchaseOfferDetails(price);
	}

	public String getProductId() { return m_Id; }

	/**
	 * Always returns an offer here; Play Billing gives null for products without a one-time offer.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return m_Offer; }
}
