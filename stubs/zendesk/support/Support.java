// Stand-in for the Zendesk Support SDK: init ties it to the core SDK.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support
{
	INSTANCE;

	private Zendesk m_Zendesk;

	public void init(Zendesk zendesk)
	{
		m_Zendesk = zendesk;
	}
}
