// Stand-in for the IronSource mediation SDK: why a load or a show failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError
{
	private final String m_Message;

	public IronSourceError(String message)
	{
		m_Message = message;
	}

	@Override
	public String toString()
	{
		return "IronSourceError{message=" + m_Message + "}";
	}
}
