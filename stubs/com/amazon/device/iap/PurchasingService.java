// Stand-in for Amazon In-App Purchasing's PurchasingService: the Amazon Appstore as seen from this
// device. It knows every SKU, priced by the catalogue below, and answers UNPAID: a purchase ends
// FAILED and no receipt is made. Only tests may set s_PaidForTests. Answers go to the registered
// listener at once, on the caller's thread.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService
{
	/** Test code only: purchases then end paid. */
	public static boolean s_PaidForTests = false;
	/** Receipts of purchases not yet fulfilled. */
	public static final List<Receipt> s_Receipts = Collections.synchronizedList(new ArrayList<>());

	private static PurchasingListener s_Listener;

	public static void registerListener(Context context, PurchasingListener listener) { s_Listener = listener; }

	public static void getProductData(Set<String> skus)
	{
		Map<String, Product> products = new HashMap<>();
		for (String sku : skus)
			products.put(sku, new Product(sku, sku.endsWith(".unlock") ? "$6.99" : "$0.99"));
		s_Listener.onProductDataResponse(new ProductDataResponse(products));
	}

	public static void purchase(String sku)
	{
		if (!s_PaidForTests)
		{
			s_Listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
			return;
		}
		Receipt receipt = new Receipt(sku, UUID.randomUUID().toString());
		s_Receipts.add(receipt);
		s_Listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt));
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result)
	{
		s_Receipts.removeIf(receipt -> receipt.getReceiptId().equals(receiptId) && result == FulfillmentResult.FULFILLED);
	}
}
