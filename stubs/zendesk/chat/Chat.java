// Stand-in for the Zendesk Chat SDK: init keeps the account and sets up the providers.
package zendesk.chat;

import android.content.Context;

public enum Chat
{
	INSTANCE;

	private String m_AccountKey, m_AppId;
	private Providers m_Providers;

	public void init(Context context, String accountKey, String appId)
	{
		m_AccountKey = accountKey;
		m_AppId = appId;
		m_Providers = new Providers();
	}

	// null until init.
	public Providers providers()
	{
		return m_Providers;
	}

	public static class Providers
	{
		private final PushNotificationsProvider m_Push = new PushNotificationsProvider();

		public PushNotificationsProvider pushNotificationsProvider()
		{
			return m_Push;
		}
	}
}
