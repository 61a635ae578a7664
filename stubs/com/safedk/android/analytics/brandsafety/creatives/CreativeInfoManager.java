// Stand-in for SafeDK's CreativeInfoManager: records what the network hooks hand it (in calls,
// for the log and for tests) and hands a response source back unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.BufferedSource;

public class CreativeInfoManager
{
	public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

	public static BufferedSource a(String url, String sdk, BufferedSource source, int bodyId)
	{
		record(url, sdk, source, bodyId);
		return source;
	}

	public static void a(String url, String data, String view, String sdk)
	{
		record(url, data, view, sdk);
	}

	private static void record(Object... args)
	{
		Logger.d("CreativeInfoManager", Arrays.toString(args));
		calls.add(Arrays.asList(args));
	}
}
