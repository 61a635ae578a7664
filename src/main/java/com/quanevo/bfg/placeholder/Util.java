/*
 * Sends debug-level messages to Logcat through one shared call.
 */
package com.quanevo.bfg.placeholder;

import android.util.Log;

public class Util
{
	//-----------------------------------------------------------------------------------
	public static void debugLog(String srTag, String srMessage)
	//-----------------------------------------------------------------------------------
	{
		Log.d(srTag, srMessage);
	}
}
