package com.quanevo.dominiclub

import com.quanevo.bfg.placeholder.App
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

// Whether the club server can be reached: a background thread asks it every
// R.integer.time_between_checks_ms; any HTTP answer counts as reachable.
class ConnectionChecker {
    companion object {
        @Volatile
        private var m_reachable = false
        private var m_thread: Thread? = null

        @Synchronized
        fun startChecks() {
            if (m_thread != null)
                return
            val url = URL(App.getApp().getString(R.string.dominiclub_server_url))
            val intervalMs = App.getApp().resources.getInteger(R.integer.time_between_checks_ms).toLong()
            m_thread = thread(isDaemon = true, name = "ConnectionChecker") {
                while (true) {
                    m_reachable = try {
                        val connection = url.openConnection() as HttpURLConnection
                        connection.connectTimeout = intervalMs.toInt()
                        connection.readTimeout = intervalMs.toInt()
                        connection.responseCode
                        connection.disconnect()
                        true
                    } catch (e: IOException) {
                        false
                    }
                    Thread.sleep(intervalMs)
                }
            }
        }

        // The result of the latest check (false until the first one ends)
        fun isInternetAvailable(): Boolean {
            return m_reachable
        }
    }
}
