// Stand-in for Google Play Billing's BillingClient: the Play Store as seen from this device. It
// knows every product id as a one-time (in-app) item priced by the catalogue below and answers
// UNPAID: a purchase flow ends USER_CANCELED and nothing becomes owned. Only tests may set
// s_PaidForTests. Listeners are called at once, on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient
{
	public static final class BillingResponseCode
	{
		public static final int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7,
			ITEM_NOT_OWNED = 8;
	}

	public static final class ProductType
	{
		public static final String INAPP = "inapp";
	}

	/** Test code only: purchase flows then end paid. */
	public static boolean s_PaidForTests = false;
	/** What the device's account owns: bought and not consumed. */
	public static final List<Purchase> s_Owned = Collections.synchronizedList(new ArrayList<>());

	private final PurchasesUpdatedListener m_Listener;
	private boolean m_bConnected;

	private BillingClient(PurchasesUpdatedListener listener) { m_Listener = listener; }

	public static Builder newBuilder(Context context) { return new Builder(); }

	public static final class Builder
	{
		private PurchasesUpdatedListener m_Listener;
		public Builder setListener(PurchasesUpdatedListener listener) { m_Listener = listener; return this; }
		public BillingClient build() { return new BillingClient(m_Listener); }
	}

	public void startConnection(BillingClientStateListener listener)
	{
		m_bConnected = true;
		listener.onBillingSetupFinished(answer(BillingResponseCode.OK));
	}

	public void endConnection() { m_bConnected = false; }

	/** Every call made without a connection is answered SERVICE_DISCONNECTED. */
	private BillingResult answer(int code)
	{
		return new BillingResult(m_bConnected ? code : BillingResponseCode.SERVICE_DISCONNECTED);
	}

	private Purchase owned(String token)
	{
		synchronized (s_Owned)
		{
			for (Purchase purchase : s_Owned)
				if (m_bConnected && purchase.getPurchaseToken().equals(token))
					return purchase;
		}
		return null;
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
	{
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.m_Products)
			if (m_bConnected && ProductType.INAPP.equals(product.m_Type))
				details.add(new ProductDetails(product.m_Id, product.m_Id.endsWith(".unlock") ? "$6.99" : "$0.99"));
		listener.onProductDetailsResponse(answer(BillingResponseCode.OK), details);
	}

	/** Says whether the flow started; its outcome goes to the PurchasesUpdatedListener. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		BillingResult started = answer(BillingResponseCode.OK);
		if (started.getResponseCode() != BillingResponseCode.OK)
			return started;
		String productId = params.m_Details.getProductId();
		if (s_Owned.stream().anyMatch(purchase -> purchase.getProducts().contains(productId)))
			m_Listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
		else if (!s_PaidForTests)
			m_Listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		else
		{
			Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
			s_Owned.add(purchase);
			m_Listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
		}
		return started;
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
	{
		List<Purchase> purchases = new ArrayList<>();
		if (m_bConnected && ProductType.INAPP.equals(params.m_Type))
			purchases.addAll(s_Owned);
		listener.onQueryPurchasesResponse(answer(BillingResponseCode.OK), purchases);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
	{
		Purchase purchase = owned(params.m_Token);
		if (purchase != null)
			purchase.m_bAcknowledged = true;
		listener.onAcknowledgePurchaseResponse(answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
	{
		Purchase purchase = owned(params.m_Token);
		s_Owned.remove(purchase);
		listener.onConsumeResponse(answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.m_Token);
	}
}
