// Stand-in for Amazon In-App Purchasing: how a purchase ended, with its receipt when paid.
package com.amazon.device.iap.model;

public final class PurchaseResponse
{
	public enum RequestStatus
	{
		SUCCESSFUL, FAILED
	}

	private final RequestStatus m_Status;
	private final Receipt m_Receipt;

	public PurchaseResponse(RequestStatus status, Receipt receipt)
	{
		m_Status = status;
		m_Receipt = receipt;
	}

	public RequestStatus getRequestStatus() { return m_Status; }

	public Receipt getReceipt() { return m_Receipt; }
}
