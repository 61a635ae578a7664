package com.quanevo.dominiclub

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

// The club server's calls (base URL: R.string.dominiclub_server_url): each request runs on a
// background thread and answers on the main thread, onSuccess with the JSON answer, onError on any
// failure (no connection, an HTTP error, an answer that is not JSON).
class ServerHelper {
    enum class Func(val funcName: String) {
        GET_DOMINI_CLUB_CONFIG("getDominiClubConfig"),
        GET_USER_INFO("getUserInfo"),
        SET_START_RES("setStartRes"),
        ADD_RES("addRes"),
        SUB_RES("subRes");
    }

    // Parameter names of the analytics events
    enum class EventParam(val fieldName: String) {
        USER_ID("user_id"),
        UNUQIE_ID("unique_id");
    }

    // Names of the analytics events
    enum class Events(val fieldName: String) {
        REGISTRATION_USER("registration_user"),
        UNIQUE_ID_INSTALL_FRIENDLINK("unique_id_install_friendlink"),
        INSTALL_FRIENDLINK("install_friendlink");
    }

    companion object {
        private const val TAG = "ServerHelper"
        private const val TIMEOUT_MS = 10000

        fun getRequest(context: Context, funcName: String, params: Map<String, String?>,
                       onSuccess: (JSONObject) -> Unit, onError: () -> Unit) {
            request(context, funcName, params, false, onSuccess, onError)
        }

        fun postRequest(context: Context, funcName: String, params: Map<String, String?>,
                        onSuccess: (JSONObject) -> Unit, onError: () -> Unit) {
            request(context, funcName, params, true, onSuccess, onError)
        }

        // The parameters go form-encoded: in the query of a GET, in the body of a POST
        private fun request(context: Context, funcName: String, params: Map<String, String?>, post: Boolean,
                            onSuccess: (JSONObject) -> Unit, onError: () -> Unit) {
            val url = context.getString(R.string.dominiclub_server_url) + funcName
            val form = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8")
            }
            val mainThread = Handler(Looper.getMainLooper())
            thread {
                try {
                    val connection = URL(if (post) url else "$url?$form").openConnection() as HttpURLConnection
                    connection.connectTimeout = TIMEOUT_MS
                    connection.readTimeout = TIMEOUT_MS
                    if (post) {
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                        connection.outputStream.use { it.write(form.toByteArray()) }
                    }
                    if (connection.responseCode != HttpURLConnection.HTTP_OK)
                        throw IOException("$funcName: HTTP ${connection.responseCode}")
                    val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    mainThread.post { onSuccess(json) }
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    mainThread.post { onError() }
                }
            }
        }
    }
}
