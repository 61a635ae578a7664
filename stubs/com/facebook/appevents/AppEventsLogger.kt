// Stand-in for Facebook's app events: the app's activation is logged to the Android log (there is
// no events server).
package com.facebook.appevents

import android.app.Application
import android.util.Log

class AppEventsLogger {
    companion object {
        @JvmStatic
        fun activateApp(application: Application) {
            Log.d("AppEventsLogger", "fb_mobile_activate_app " + application.packageName)
        }
    }
}
