// Stand-in for SafeDK's NetworkBridge: b maps the identity hash of a request, response or body to
// the SDK and URL it belongs to.
package com.safedk.android.internal.partials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge
{
	public static final Map<Integer, RequestInfo> b = new ConcurrentHashMap<>();

	public static class RequestInfo
	{
		private final String m_Sdk;
		private volatile String m_Url;

		public RequestInfo(String sdk, String url) { m_Sdk = sdk; m_Url = url; }

		public void a(String url) { m_Url = url; }

		public String a() { return m_Url; }

		public String b() { return m_Sdk; }

		@Override
		public String toString() { return "RequestInfo{sdk=" + m_Sdk + ", url=" + m_Url + "}"; }
	}
}
