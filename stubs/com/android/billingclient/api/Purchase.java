// Stand-in for Google Play Billing: one purchase the account owns.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase
{
	private final String m_ProductId;
	private final String m_Token;
	boolean m_bAcknowledged;

	Purchase(String productId, String token)
	{
		m_ProductId = productId;
		m_Token = token;
	}

	public List<String> getProducts() { return Collections.singletonList(m_ProductId); }

	public String getPurchaseToken() { return m_Token; }

	/**
	 * Turns true on this same object when acknowledged, unlike Play Billing's Purchase, which does
	 * not change.
	 */
	public boolean isAcknowledged() { return m_bAcknowledged; }
}
