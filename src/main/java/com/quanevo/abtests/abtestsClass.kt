/*
 * Reads remote config values whose keys carry the A/B test prefix and reports each one to
 * analytics. initClass installs the bundled XML defaults and starts a fetch-and-activate. Its
 * completion listener sends the values, logs the outcome, then calls onComplete. getValue reads
 * single values from the same Firebase.remoteConfig instance at any time.
 */
package com.quanevo.abtests

import android.app.Activity
import android.util.Log
import com.quanevo.analytics.AppAnalytics.EventInterpreter
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.json.JSONObject

class abtestsClass {
    companion object staticFields {
        // Simple name of the companion object's class
        val TAG: String = abtestsClass.javaClass.simpleName

        private const val m_abTestValueEvent = "AB_TEST_VALUE"

        private const val m_abTestsPrefix = "AB_TEST_"

        private fun logInstallationToken(task: Task<InstallationTokenResult>) {
            if (task.isSuccessful) {
                Log.d("Installations", "Firebase Android installation token: ${task.result?.token}")
            } else {
                Log.e("Installations", "Unable to get installation token")
            }
        }

        fun initClass(_activity: Activity, onComplete: () -> Unit) {
            val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

            remoteConfig.setDefaultsAsync(R.xml.abtests_defaults)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    Log.d(TAG, "remoteConfig activated")
                    // Runs on both success and failure, so after a failed fetch the events carry
                    // whatever values are currently active.
                    sendABTestValues(_activity)

                    if (task.isSuccessful) {
                        Log.d(TAG, "remoteConfig fetch complete")
                    } else {
                        Log.d(TAG, "remoteConfig fetch failed")
                    }

                    // onComplete is called in both outcomes, after the events are sent.
                    onComplete()
                }
        }

        /**
         * Sends one event per prefixed key, each carrying a one-entry JSON object; e.g. key
         * AB_TEST_color with value blue gives {"AB_TEST_color":"blue"}.
         */
        private fun sendABTestValues(_activity: Activity) = Firebase.remoteConfig.getKeysByPrefix(m_abTestsPrefix).forEach { k ->
            val json = mapOf(Pair(k, getValue(k))).run { JSONObject(this).toString() }

            EventInterpreter.sendAnalyticsJson(_activity, m_abTestValueEvent, json)
        }

        @JvmStatic
        fun getValue(_key: String): String = Firebase.remoteConfig.getString(_key)
    }
}
