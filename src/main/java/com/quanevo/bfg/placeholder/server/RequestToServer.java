/*
 * Sends one GET request to urls[0] on a background thread and logs either the response code or the
 * IOException; the caller gets nothing back.
 */
package com.quanevo.bfg.placeholder.server;

import android.os.AsyncTask;

import com.quanevo.bfg.placeholder.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of the given address in the background; only the response code is logged.
 */
public class RequestToServer extends AsyncTask<String, Void, Void>
{
	private static final String TAG = "RequestToServer";
	//-----------------------------------------------------------------------------------
	@Override
	protected Void doInBackground(String... urls)
	//-----------------------------------------------------------------------------------
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Reading the response code is what sends the request; openConnection alone does not
			// connect.
			Util.debugLog(TAG, "GET " + urls[0] + " -> " + connection.getResponseCode());
		}
		catch (IOException e)
		{
			Util.debugLog(TAG, "GET " + urls[0] + " failed: " + e);
		}
		finally
		{
			// Null when the URL or openConnection failed, leaving nothing to disconnect.
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}
}
