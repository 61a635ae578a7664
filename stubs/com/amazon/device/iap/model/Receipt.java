// Stand-in for Amazon In-App Purchasing: the record of one paid purchase.
package com.amazon.device.iap.model;

public final class Receipt
{
	private final String m_Sku;
	private final String m_ReceiptId;

	public Receipt(String sku, String receiptId)
	{
		m_Sku = sku;
		m_ReceiptId = receiptId;
	}

	public String getSku() { return m_Sku; }

	public String getReceiptId() { return m_ReceiptId; }
}
