// Stand-in for the Zendesk Answer Bot SDK: init ties it to the core and support SDKs.
package zendesk.answerbot;

import zendesk.core.Zendesk;
import zendesk.support.Support;

public enum AnswerBot
{
	INSTANCE;

	private Zendesk m_Zendesk;
	private Support m_Support;

	public void init(Zendesk zendesk, Support support)
	{
		m_Zendesk = zendesk;
		m_Support = support;
	}
}
