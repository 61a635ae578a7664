/*
 * Amazon In-App Purchasing behind the Billing interface, driven by GameActivity's lifecycle
 * through ActivityObserver. onCreate registers this as PurchasingService's listener. purchase
 * starts a buy, and onPurchaseResponse reports the outcome to the native game in Google Play
 * response codes while remembering the receipt id by SKU. consume, and acknowledge through it,
 * later fulfils that receipt. Product data goes to the native message queue as message 6001.
 */
package com.quanevo.bfg.placeholder.billing;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.quanevo.bfg.placeholder.GameActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Amazon In-App Purchasing. Amazon has one way to settle a purchase, fulfilment, so acknowledge
 * and consume both fulfil it.
 */
public class BillingAmazon extends ActivityObserver implements Billing, PurchasingListener
{
	// nativeCheckPurchase takes Google Play Billing response codes.
	private static final int RESPONSE_OK = 0;
	/**
	 * Every unsuccessful status, such as failed, already purchased or invalid SKU, is reported as
	 * this one code.
	 */
	private static final int RESPONSE_ERROR = 6;

	// Receipt ids of this run's paid purchases not yet fulfilled, by SKU.
	private final Map<String, String> m_ReceiptIds = new ConcurrentHashMap<>();
	//-----------------------------------------------------------------------------------
	@Override
	public void onCreate()
	//-----------------------------------------------------------------------------------
	{
		// onCreate must run before purchase or requestDetails, or no responses reach this
		// listener.
		PurchasingService.registerListener(GameActivity.getGameActivity(), this);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void purchase(String sku, String payload)
	//-----------------------------------------------------------------------------------
	{
		// The result comes back in onPurchaseResponse.
		PurchasingService.purchase(sku);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onPurchaseResponse(PurchaseResponse response)
	//-----------------------------------------------------------------------------------
	{
		// As with Google, only a paid purchase names its SKU (see BillingGoogleNew.onPurchasesUpdated).
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL)
		{
			String sku = response.getReceipt().getSku();
			// A second purchase of the same SKU before consume replaces the stored receipt id, so
			// only the latest receipt is fulfilled.
			m_ReceiptIds.put(sku, response.getReceipt().getReceiptId());
			GameActivity.getGameActivity().nativeCheckPurchase(RESPONSE_OK, new String[] {sku});
		}
		else
			GameActivity.getGameActivity().nativeCheckPurchase(RESPONSE_ERROR, null);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void acknowledge(String sku)
	//-----------------------------------------------------------------------------------
	{
		// Amazon has no separate acknowledge step, so this fulfils the purchase exactly as consume
		// does.
		consume(sku);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void consume(String sku)
	//-----------------------------------------------------------------------------------
	{
		// remove makes a second consume of the same SKU do nothing; SKUs bought in an earlier run
		// are not in the map and are also skipped.
		String receiptId = m_ReceiptIds.remove(sku);
		if (receiptId != null)
			PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void requestDetails(String[] skus)
	//-----------------------------------------------------------------------------------
	{
		// The set drops duplicate SKUs before the request.
		PurchasingService.getProductData(new HashSet<>(Arrays.asList(skus)));
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onProductDataResponse(ProductDataResponse response)
	//-----------------------------------------------------------------------------------
	{
		// One message per product Amazon returns, carrying its SKU and its price string as given
		// by the store; SKUs it does not return get no message.
		for (Product product : response.getProductData().values())
			GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(MSG_PRODUCT_DETAILS, product.getSku(), product.getPrice());
	}
}
