// Stand-in for the Zendesk Chat SDK: keeps the push token that chat notifications go to.
package zendesk.chat;

public class PushNotificationsProvider
{
	private String m_Token;

	public void registerPushToken(String token)
	{
		m_Token = token;
	}

	public String getPushToken()
	{
		return m_Token;
	}
}
