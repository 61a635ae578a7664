package com.quanevo.dominiclub

import android.app.Activity
import com.quanevo.analytics.AppAnalytics
import com.quanevo.bfg.placeholder.GameActivity

// The club's analytics events
class InviteEvent {
    companion object {
        fun sendAnalytics(activity: Activity, name: String, json: String) {
            AppAnalytics.EventInterpreter.sendAnalyticsJson(activity, name, json)
        }

        // For callers with no activity at hand: the game's activity sends the event under both of
        // its names, the one counted per unique id and the plain one
        fun sendAnalyticsEngine(uniqueName: String, name: String, json: String) {
            val activity = GameActivity.getGameActivity()
            sendAnalytics(activity, uniqueName, json)
            sendAnalytics(activity, name, json)
        }
    }
}
