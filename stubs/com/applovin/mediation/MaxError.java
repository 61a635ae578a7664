// Stand-in for AppLovin MAX: why a load or a display failed.
package com.applovin.mediation;

public class MaxError
{
	private final String m_Message;

	public MaxError(String message)
	{
		m_Message = message;
	}

	@Override
	public String toString()
	{
		return "MaxError{message=" + m_Message + "}";
	}
}
