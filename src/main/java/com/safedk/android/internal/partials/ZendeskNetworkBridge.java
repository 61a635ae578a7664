package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.i;
import com.safedk.android.utils.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * Holds no state of its own; every wrapper reads or writes NetworkBridge.b.
 */
public class ZendeskNetworkBridge {

    /**
     * Tracking failures are caught and logged so they never stop the enqueue at the end.
     */
    public static void okhttp3CallEnqueue(Call okhttp3Call_orig_arg, Callback okhttp3Call_enqueue_callback_arg) {
        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->okhttp3CallEnqueue(Lokhttp3/Call;Lokhttp3/Callback;)V");
        try {
            Request req = okhttp3Call_orig_arg.request();
            // Identity hash rather than equals/hashCode, so two equal requests stay separate
            // entries keyed by object identity.
            int reqId = System.identityHashCode(req);
            String url = req.url().toString();
            NetworkBridge.RequestInfo requestInfo = NetworkBridge.b.get(reqId);
            // A request seen before keeps its RequestInfo object and only gets a(url) with the
            // current URL; otherwise a new one is created for "com.zendesk".
            if (requestInfo == null) {
                requestInfo = new NetworkBridge.RequestInfo("com.zendesk", url);
            } else {
                requestInfo.a(url);
            }
            // Put runs in both branches, so the entry stays under this request's key either way.
            NetworkBridge.b.put(reqId, requestInfo);
            Logger.d("SafeDKNetwork", "retrofitokhttp3Call_enqueue request id:" + reqId + ", RequestInfo:" + requestInfo);

        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "retrofit|okhttp3.Call enqueue error " + e.getMessage());
        }
        // Outside the try, so the caller's callback is always enqueued even if the bookkeeping
        // above threw.
        okhttp3Call_orig_arg.enqueue(okhttp3Call_enqueue_callback_arg);
    }

    /**
     * Same bookkeeping as okhttp3CallEnqueue, but for a synchronous call; IOException comes only
     * from the real execute.
     */
    public static Response okhttp3CallExecute(Call okhttp3Call_orig_arg) throws IOException {

        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->okhttp3CallExecute(Lokhttp3/Call;)Lokhttp3/Response;");
        try {
            Request req = okhttp3Call_orig_arg.request();
            int reqId = System.identityHashCode(req);
            String url = req.url().toString();
            NetworkBridge.RequestInfo requestInfo = NetworkBridge.b.get(reqId);
            if (requestInfo == null) {
                requestInfo = new NetworkBridge.RequestInfo("com.zendesk", url);
            } else {
                requestInfo.a(url);
            }
            NetworkBridge.b.put(reqId, requestInfo);
            Logger.d("SafeDKNetwork", "retrofitCall_execute request id:" + reqId + ", RequestInfo:" + requestInfo);

        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "retrofit|okhttp3 okhttp3.Call execute error " + e.getMessage());
        }
        // Outside the try, so the real response or its IOException reaches the caller unchanged.
        return okhttp3Call_orig_arg.execute();
    }

    /**
     * Called in place of Response.body(); it re-keys the map entry from the response object to the
     * body object.
     */
    public static ResponseBody okhttp3Response_body(Response response_orig) {

        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->okhttp3Response_body(Lokhttp3/Response;)Lokhttp3/ResponseBody;");
        // Fetched before the try, so the body is returned even when the re-keying fails.
        ResponseBody body = response_orig.body();
        try {
            int responseId = System.identityHashCode(response_orig);

            // move the request info from the response to its body
            NetworkBridge.RequestInfo info = NetworkBridge.b.remove(responseId);
            Logger.d("SafeDKNetwork", "retrofitokhttp3Response_body response id " + responseId + ", info " + info);

            // With no entry under the response key, nothing is added and later source lookups for
            // this body find nothing.
            if (info != null) {
                // If body is null, identityHashCode gives 0, so the info would be stored under key
                // 0.
                int bodyId = System.identityHashCode(body);
                NetworkBridge.b.put(bodyId, info);
                Logger.d("SafeDKNetwork", "retrofitokhttp3Response_body, removing response Id:" + responseId + ", adding  responseBodyId:" + bodyId + ", RequestInfo:" + info);
            }
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "retrofitokhttp3Response_body error " + e.getMessage());
        }
        return body;
    }

    /**
     * Retrofit counterpart of okhttp3CallEnqueue; Retrofit's Call exposes the underlying OkHttp
     * Request, so the key is that request's identity hash.
     */
    public static <T> void retrofitCall_enqueue(retrofit2.Call<T> retrofitCall_orig_arg, retrofit2.Callback<T> retrofitCall_enqueue_callback_arg) {

        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->retrofitCall_enqueue(Lretrofit2/Call;Lretrofit2/Callback;)V");

        try {
            Request req = retrofitCall_orig_arg.request();
            int reqId = System.identityHashCode(req);
            NetworkBridge.RequestInfo requestInfo = NetworkBridge.b.get(reqId);
            String url = req.url().toString();
            if (requestInfo == null) {
                requestInfo = new NetworkBridge.RequestInfo("com.zendesk", url);
            } else {
                requestInfo.a(url);
            }
            NetworkBridge.b.put(reqId, requestInfo);
            Logger.d("SafeDKNetwork", "retrofitCall_enqueue request id:" + reqId + ", RequestInfo:" + requestInfo);

        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "retrofitCall_enqueue error " + e.getMessage());
        }
        retrofitCall_orig_arg.enqueue(retrofitCall_enqueue_callback_arg);
    }

    /**
     * Retrofit counterpart of okhttp3CallExecute, with the same keying and error handling.
     */
    public static <T> retrofit2.Response<T> retrofitCall_execute(retrofit2.Call<T> retrofitCall_orig_arg) throws IOException {
        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->retrofitCall_execute(Lretrofit2/Call;)Lretrofit2/Response;");
        try {
            Request req = retrofitCall_orig_arg.request();
            int reqId = System.identityHashCode(req);
            NetworkBridge.RequestInfo requestInfo = NetworkBridge.b.get(reqId);
            String url = req.url().toString();
            if (requestInfo == null) {
                requestInfo = new NetworkBridge.RequestInfo("com.zendesk", url);
            } else {
                requestInfo.a(url);
            }
            NetworkBridge.b.put(reqId, requestInfo);
            Logger.d("SafeDKNetwork", "retrofitCall_execute request id:" + reqId + ", RequestInfo:" + requestInfo);
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "retrofitCall_execute error " + e.getMessage());
        }

        return retrofitCall_orig_arg.execute();
    }

    /**
     * Final step of the chain: looks up the entry that okhttp3Response_body stored under this
     * body's identity.
     */
    public static BufferedSource retrofitExceptionCatchingRequestBody_source(ResponseBody orig) {

        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->retrofitExceptionCatchingRequestBody_source(Lokhttp3/ResponseBody;)Lokio/BufferedSource;");

        // Taken before the try, so the original source is returned if lookup or wrapping throws.
        BufferedSource source = orig.source();

        try {
            int responseBodyId = System.identityHashCode(orig);
            Logger.d("SafeDKNetwork", "retrofit|retrofitExceptionCatchingRequestBody_source bodyId " + responseBodyId + " retroReq " + NetworkBridge.b);

            // Uses get, not remove, so repeated source() calls on the same body each find the
            // entry.
            NetworkBridge.RequestInfo requestInfo = NetworkBridge.b.get(responseBodyId);
            if (requestInfo != null) {
                // The source from CreativeInfoManager.a replaces the original; it gets the two
                // RequestInfo values, the source and the body key.
                source = CreativeInfoManager.a(requestInfo.a(), requestInfo.b(), source, responseBodyId);
                Logger.d("SafeDKNetwork", "retrofit|retrofitExceptionCatchingRequestBody_source found responseBodyId:" + responseBodyId + ", RequestInfo:" + requestInfo + ", returning Source: " + source);
            }
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "retrofit|retrofitExceptionCatchingRequestBody_source error " + e.getMessage());
        }
        return source;
    }

    /**
     * Unlike the network wrappers, there is no try, so an exception from either tracking call
     * prevents the load.
     */
    public static void webviewLoadDataWithBaseURL(WebView webview, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("ZendeskNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ZendeskNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        Logger.d("SafeDKNetwork", "webviewLoadDataWithBaseURL: " + baseUrl);
        // The WebView's toString() serves as its identifier here, and the HTML is passed along
        // with the base URL.
        CreativeInfoManager.a(baseUrl, data, webview.toString(), "com.zendesk");
        i.a("com.zendesk", webview, baseUrl);
        // The real load runs last, after both tracking calls have seen the data.
        webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

}
