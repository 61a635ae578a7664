/*
 * Opens the app-private "zendesk_user" preferences and wraps them in a Storage, whose
 * getUserProfile reads the stored name and e-mail into a UserProfile.
 */
package com.quanevo.bfg.placeholder.support.Zendesk;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevo.bfg.placeholder.support.Zendesk.model.UserProfile;

/**
 * Support data kept on the device, in the "zendesk_user" preferences.
 */
public class Global
{
	//---------------------------------------------------
	public static Storage getStorage(Context context)
	//---------------------------------------------------
	{
		// Each call makes a new Storage over the same preferences file, so every Storage sees the
		// same values.
		return new Storage(context.getSharedPreferences("zendesk_user", Context.MODE_PRIVATE));
	}

	public static class Storage
	{
		private final SharedPreferences m_Prefs;

		/**
		 * Package-private, so Storage objects outside this package come only from getStorage.
		 */
		Storage(SharedPreferences prefs)
		{
			m_Prefs = prefs;
		}
		//---------------------------------------------------
		public UserProfile getUserProfile()
		//---------------------------------------------------
		{
			// Empty strings when no support user is stored.
			return new UserProfile(m_Prefs.getString("name", ""), m_Prefs.getString("email", ""));
		}
	}
}
