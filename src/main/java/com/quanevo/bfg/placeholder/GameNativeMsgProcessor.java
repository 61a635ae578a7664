package com.quanevo.bfg.placeholder;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Messages from the Java side to the native game, queued here until the engine takes them.
 * Safe to push from any thread.
 */
public class GameNativeMsgProcessor
{
	/**
	 * Purchase states the game knows; billing response codes map onto them.
	 */
	public static class IAPPurchaseState
	{
		// 0 (purchased) to 8 are the billing response codes themselves
		public static final int PURCHASED = 0;
		public static final int ITEM_NOT_OWNED = 8;
		public static final int SERVICE_DISCONNECTED = 9;
		public static final int FEATURE_NOT_SUPPORTED = 10;
		public static final int FAILED = 11;
		//-----------------------------------------------------------------------------------
		public static int FromInAppBillingResponceCodeToAPPurchaseState(int nResponseCode)
		//-----------------------------------------------------------------------------------
		{
			if (nResponseCode >= PURCHASED && nResponseCode <= ITEM_NOT_OWNED)
				return nResponseCode;
			if (nResponseCode == -1)
				return SERVICE_DISCONNECTED;
			if (nResponseCode == -2)
				return FEATURE_NOT_SUPPORTED;
			return FAILED;
		}
	}

	public static class Message
	{
		public final int m_nID;
		public final String[] m_Params;

		Message(int nID, String... params)
		{
			m_nID = nID;
			m_Params = params;
		}
	}

	private final ConcurrentLinkedQueue<Message> m_Messages = new ConcurrentLinkedQueue<>();
	//-----------------------------------------------------------------------------------
	public void pushMessage(int nID)
	//-----------------------------------------------------------------------------------
	{
		m_Messages.add(new Message(nID));
	}
	//-----------------------------------------------------------------------------------
	public void pushMessage(int nID, String srParam)
	//-----------------------------------------------------------------------------------
	{
		m_Messages.add(new Message(nID, srParam));
	}
	//-----------------------------------------------------------------------------------
	public void pushMessage(int nID, String srParam1, String srParam2)
	//-----------------------------------------------------------------------------------
	{
		m_Messages.add(new Message(nID, srParam1, srParam2));
	}
	//-----------------------------------------------------------------------------------
	public Message popMessage()
	//-----------------------------------------------------------------------------------
	{
		// null when the queue is empty
		return m_Messages.poll();
	}
}
