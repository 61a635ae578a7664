/*
 * Google Play Billing behind the Billing interface, tied to GameActivity's lifecycle through
 * ActivityObserver. onCreate builds the client with this as its purchases listener and connects;
 * onDestroy ends the connection. purchase first queries product details and then launches the
 * store's flow. The outcome comes back through onPurchasesUpdated to nativeCheckPurchase.
 * acknowledge and consume look up owned purchases to get their tokens. requestDetails pushes one
 * 6001 message per product found onto the native queue. Every store call is asynchronous and
 * answers in a callback.
 */
package com.quanevo.bfg.placeholder.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Google Play Billing: one connection per activity, from onCreate to onDestroy.
 */
public class BillingGoogleNew extends ActivityObserver implements Billing, PurchasesUpdatedListener
{
	private static final String LOG_TAG = "BillingGoogleNew";
	/**
	 * Built in onCreate, so every other method needs onCreate to have run first.
	 */
	private BillingClient m_BillingClient;
	//-----------------------------------------------------------------------------------
	@Override
	public void onCreate()
	//-----------------------------------------------------------------------------------
	{
		m_BillingClient = BillingClient.newBuilder(GameActivity.getGameActivity()).setListener(this).build();
		// The setup result is only logged; nothing waits for it, so a call made before setup
		// finishes reaches a client that is not yet connected.
		m_BillingClient.startConnection(result -> Util.debugLog(LOG_TAG, "setup: " + result.getResponseCode()));
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	//-----------------------------------------------------------------------------------
	{
		// An ended client is not reused; a new onCreate builds a fresh one.
		m_BillingClient.endConnection();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void purchase(String sku, String payload)
	//-----------------------------------------------------------------------------------
	{
		// The store sells a product from its details, so the flow starts with a details query.
		queryDetails(new String[] {sku}, (result, details) -> {
			// Starts as the details query's code, so an unknown SKU (query OK, empty list) reports
			// code 0 with null SKUs below.
			int nCode = result.getResponseCode();
			// Only the first product's details are used; a single SKU was asked for.
			if (!details.isEmpty())
			{
				BillingFlowParams.ProductDetailsParams item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build();
				BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(item)).build();
				// The launch code replaces the query's code: OK means the flow is showing and its
				// outcome arrives later.
				nCode = m_BillingClient.launchBillingFlow(GameActivity.getGameActivity(), flow).getResponseCode();
			}
			// A started flow reports its end to onPurchasesUpdated; no details (or no start) is a failure.
			if (nCode != BillingClient.BillingResponseCode.OK || details.isEmpty())
				GameActivity.getGameActivity().nativeCheckPurchase(nCode, null);
		});
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	//-----------------------------------------------------------------------------------
	{
		// Only a paid flow names its products: nativeCheckPurchase unlocks the game for the unlock
		// SKU whatever the code, so a failed or cancelled one goes as null (message 6000 with 11).
		String[] skus = null;
		// A cancel, for example code 1, or a null list leaves skus null.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
		{
			List<String> products = new ArrayList<>();
			for (Purchase purchase : purchases)
				products.addAll(purchase.getProducts());
			// One purchase can hold several products, and all are flattened in order; OK with an
			// empty list gives an empty array, not null.
			skus = products.toArray(new String[0]);
		}
		// The store's code is passed as it is; GameNativeMsgProcessor.IAPPurchaseState maps such
		// codes for the game.
		GameActivity.getGameActivity().nativeCheckPurchase(result.getResponseCode(), skus);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void acknowledge(String sku)
	//-----------------------------------------------------------------------------------
	{
		// Acts on every owned purchase that contains the SKU; if none is owned, nothing happens
		// and nothing is logged.
		forOwned(sku, purchase -> m_BillingClient.acknowledgePurchase(
				AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
				result -> Util.debugLog(LOG_TAG, "acknowledge " + sku + ": " + result.getResponseCode())));
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void consume(String sku)
	//-----------------------------------------------------------------------------------
	{
		// Consuming frees the SKU to be bought again; as with acknowledge, only owned purchases
		// are affected.
		forOwned(sku, purchase -> m_BillingClient.consumeAsync(
				ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
				(result, token) -> Util.debugLog(LOG_TAG, "consume " + sku + ": " + result.getResponseCode())));
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void requestDetails(String[] skus)
	//-----------------------------------------------------------------------------------
	{
		// The store refuses an empty query; JProxy passes one on for an empty id list.
		if (skus.length == 0)
			return;
		// One message per product the store returns, with its id and formatted one-time price;
		// missing SKUs get no message.
		queryDetails(skus, (result, details) -> {
			for (ProductDetails product : details)
				GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(MSG_PRODUCT_DETAILS,
						product.getProductId(), product.getOneTimePurchaseOfferDetails().getFormattedPrice());
		});
	}
	//-----------------------------------------------------------------------------------
	private void queryDetails(String[] skus, ProductDetailsResponseListener listener)
	//-----------------------------------------------------------------------------------
	{
		// All SKUs are queried as one-time in-app products.
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (String sku : skus)
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
		// The listener is handed both the result and the list of details found.
		m_BillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
	}
	//-----------------------------------------------------------------------------------
	private void forOwned(String sku, Consumer<Purchase> action)
	//-----------------------------------------------------------------------------------
	{
		// The store takes a purchase token, so the owned purchase of the SKU is looked up first.
		m_BillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				(result, purchases) -> {
					// Several owned purchases can match, and the action runs for each.
					for (Purchase purchase : purchases)
						if (purchase.getProducts().contains(sku))
							action.accept(purchase);
				});
	}
}
