/*
 * Picks the club screen when the device reports an internet connection and a no-connection screen
 * otherwise, then starts it from the given fragment activity. The launch goes through a wrapper
 * that logs the call and drops a null intent.
 */
package com.quanevo.dominiclub

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.safedk.android.utils.Logger

class ActivityHelper {

    companion object {
        // Starts the activity through the SafeDK logging wrapper, skipping a null intent
        @JvmStatic
        fun safedk_FragmentActivity_startActivity(
            activity: FragmentActivity,
            intent: Intent?
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun showClubActivity(activity: FragmentActivity) {
            // Connectivity is checked only at the moment of launch, and either branch builds a
            // non-null intent, so the wrapper's null check never skips this launch.
            val intent =
                if (Helper.isInternetAvailable(activity))
                    Intent(activity, DCActivity::class.java)
                else
                    Intent(activity, NIActivity::class.java)
            safedk_FragmentActivity_startActivity(activity, intent)
        }
    }
}
