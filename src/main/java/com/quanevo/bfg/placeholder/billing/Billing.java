package com.quanevo.bfg.placeholder.billing;

/**
 * The store the game buys from. Results reach the game through GameActivity.nativeCheckPurchase
 * (purchases) and message 6001 (product details).
 */
public interface Billing
{
	/** Product details: message 6001 with the product id and its price, one per product found. */
	int MSG_PRODUCT_DETAILS = 6001;

	void purchase(String sku, String payload);

	void acknowledge(String sku);

	void consume(String sku);

	void requestDetails(String[] skus);
}
