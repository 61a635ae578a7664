/*
 * Checks that the ZendeskNetworkBridge hooks still run the wrapped OkHttp, Retrofit and WebView
 * calls while tagging what they touch. After a call, the entry under the request's identity hash
 * holds the URL and "com.zendesk". Taking a response body moves that entry from the response to
 * the body. Reading the body's source hands the URL, tag, source and body hash to
 * CreativeInfoManager. MockWebServer serves the queued bodies in order, and the enqueue hooks are
 * checked with a latch because their callbacks arrive on other threads.
 */
package com.safedk.android.internal.partials;

import static java.lang.System.identityHashCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.i;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.BufferedSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ZendeskNetworkBridgeTest {
	interface Api { @GET("r") retrofit2.Call<ResponseBody> get(); }

	@Rule public final MockWebServer m_Server = new MockWebServer();

	@Test
	public void hooksTagTheDataAndRunTheCalls() throws Exception {
		// Both recorded call lists are static, so they are cleared before the test relies on index
		// 0.
		CreativeInfoManager.calls.clear();
		i.calls.clear();
		// Served in order: "one" goes to the OkHttp call and "two" to the Retrofit call.
		m_Server.enqueue(new MockResponse().setBody("one"));
		m_Server.enqueue(new MockResponse().setBody("two"));
		String url = m_Server.url("/o").toString();
		Request request = new Request.Builder().url(url).build();
		Response response = ZendeskNetworkBridge.okhttp3CallExecute(new OkHttpClient().newCall(request));
		NetworkBridge.RequestInfo info = NetworkBridge.b.get(identityHashCode(request));
		assertEquals(Arrays.asList(url, "com.zendesk"), Arrays.asList(info.a(), info.b()));

		// Files the request's entry under the response by hand, giving the body hook an entry to
		// move.
		NetworkBridge.b.put(identityHashCode(response), info);
		ResponseBody body = ZendeskNetworkBridge.okhttp3Response_body(response);
		// Taking the body moves the entry: the response no longer has one, and the body has the
		// same one.
		assertNull(NetworkBridge.b.get(identityHashCode(response)));
		assertEquals(info, NetworkBridge.b.get(identityHashCode(body)));
		BufferedSource source = ZendeskNetworkBridge.retrofitExceptionCatchingRequestBody_source(body);
		assertEquals(Arrays.asList(url, "com.zendesk", source, identityHashCode(body)), CreativeInfoManager.calls.get(0));
		// The source returned by the hook still reads the served body unchanged.
		assertEquals("one", source.readUtf8());

		retrofit2.Call<ResponseBody> call = new Retrofit.Builder().baseUrl(m_Server.url("/")).build().create(Api.class).get();
		assertEquals("two", ZendeskNetworkBridge.retrofitCall_execute(call).body().string());
		// Retrofit builds its own request, so its entry carries the resolved /r URL rather than
		// /o.
		assertEquals(m_Server.url("/r").toString(), NetworkBridge.b.get(identityHashCode(call.request())).a());

		// The enqueue hooks: the same request keeps its entry, and both calls still run
		m_Server.enqueue(new MockResponse().setBody("three"));
		m_Server.enqueue(new MockResponse().setBody("four"));
		CountDownLatch done = new CountDownLatch(2);
		ZendeskNetworkBridge.okhttp3CallEnqueue(new OkHttpClient().newCall(request), new okhttp3.Callback() {
			public void onFailure(okhttp3.Call c, IOException e) {}
			public void onResponse(okhttp3.Call c, Response r) { r.close(); done.countDown(); }
		});
		// Enqueueing the same request object again leaves its existing entry in place.
		assertSame(info, NetworkBridge.b.get(identityHashCode(request)));
		retrofit2.Call<ResponseBody> call2 = new Retrofit.Builder().baseUrl(m_Server.url("/")).build().create(Api.class).get();
		ZendeskNetworkBridge.retrofitCall_enqueue(call2, new retrofit2.Callback<ResponseBody>() {
			public void onResponse(retrofit2.Call<ResponseBody> c, retrofit2.Response<ResponseBody> r) { done.countDown(); }
			public void onFailure(retrofit2.Call<ResponseBody> c, Throwable t) {}
		});
		// Each callback counts down on a background thread; reaching zero within five seconds
		// shows both calls ran.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(m_Server.url("/r").toString(), NetworkBridge.b.get(identityHashCode(call2.request())).a());

		WebView web = new WebView(RuntimeEnvironment.getApplication());
		// The WebView hook still loads the data and records the tag, the view and the base URL.
		ZendeskNetworkBridge.webviewLoadDataWithBaseURL(web, url, "<p>hi</p>", "text/html", "utf-8", null);
		assertEquals("<p>hi</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(Arrays.asList("com.zendesk", web, url), i.calls.get(0));
	}
}
