/*
 * Immutable pair of a support user's name and e-mail, set once in the constructor and read through
 * the two getters.
 */
package com.quanevo.bfg.placeholder.support.Zendesk.model;

/**
 * The support user: name and e-mail ("" when unknown).
 */
public class UserProfile
{
	private final String m_Name;
	private final String m_Email;
	//---------------------------------------------------
	public UserProfile(String name, String email)
	//---------------------------------------------------
	{
		// Values are kept exactly as passed, without checks, so a null stays null.
		m_Name = name;
		m_Email = email;
	}
	//---------------------------------------------------
	public String getName()
	//---------------------------------------------------
	{
		return m_Name;
	}
	//---------------------------------------------------
	public String getEmail()
	//---------------------------------------------------
	{
		return m_Email;
	}
}
