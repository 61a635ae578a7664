// Stand-in for the Zendesk core SDK: keeps the account settings given to init and the user's
// identity (a new init starts without one).
package zendesk.core;

import android.content.Context;

public enum Zendesk
{
	INSTANCE;

	private String m_Url, m_AppId, m_ClientId;
	private Identity m_Identity;

	public void init(Context context, String url, String appId, String clientId)
	{
		m_Url = url;
		m_AppId = appId;
		m_ClientId = clientId;
		m_Identity = null;
	}

	public void setIdentity(Identity identity)
	{
		m_Identity = identity;
	}

	public Identity getIdentity()
	{
		return m_Identity;
	}
}
