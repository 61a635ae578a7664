// Stand-in for SafeDK's Logger: writes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger
{
	public static void d(String msg) { Log.d("SafeDK", msg); }

	public static void d(String tag, String msg) { Log.d(tag, msg); }
}
