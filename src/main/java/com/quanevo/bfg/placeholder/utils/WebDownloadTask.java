package com.quanevo.bfg.placeholder.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Saves the page at a URL into a local folder in the background:
 * new WebDownloadTask(localDir).execute(url). The file keeps the URL's last path segment
 * (index.html when there is none); the result is the saved file, or null when the download failed.
 */
public class WebDownloadTask extends AsyncTask<String, Void, File>
{
	private final String m_LocalDir;
	//---------------------------------------------------
	public WebDownloadTask(String localDir)
	//---------------------------------------------------
	{
		m_LocalDir = localDir;
	}
	//---------------------------------------------------
	@Override
	protected File doInBackground(String... urls)
	//---------------------------------------------------
	{
		String name = Uri.parse(urls[0]).getLastPathSegment();
		File file = new File(m_LocalDir, name == null ? "index.html" : name);
		try {
			FileUtils.copyURLToFile(new URL(urls[0]), file);
			return file;
		} catch (IOException e) {
			Log.e("WebDownloadTask", "download of " + urls[0] + " failed", e);
			return null;
		}
	}
}
