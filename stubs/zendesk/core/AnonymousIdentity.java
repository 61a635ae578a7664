// Stand-in for the Zendesk core SDK: a user known only by the name and e-mail given.
package zendesk.core;

public class AnonymousIdentity implements Identity
{
	private final String m_Name, m_Email;

	private AnonymousIdentity(String name, String email)
	{
		m_Name = name;
		m_Email = email;
	}

	@Override
	public String toString()
	{
		return m_Name + " <" + m_Email + ">";
	}

	public static class Builder
	{
		private String m_Name, m_Email;

		public Builder withNameIdentifier(String name)
		{
			m_Name = name;
			return this;
		}

		public Builder withEmailIdentifier(String email)
		{
			m_Email = email;
			return this;
		}

		public Identity build()
		{
			return new AnonymousIdentity(m_Name, m_Email);
		}
	}
}
