// Stand-in for SafeDK's WebView tracker: records which SDK loads what into which WebView (in calls).
package com.safedk.android.internal;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class i
{
	public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

	public static void a(String sdk, WebView view, String url)
	{
		Logger.d("SafeDK", "WebView " + view + " of " + sdk + " loads " + url);
		calls.add(Arrays.asList(sdk, view, url));
	}
}
