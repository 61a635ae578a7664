/*
 * Logs session events to Firebase Analytics and passes a dynamic link the app was opened with on
 * to DynamicLinkHelper. activityIsReady sets the shared FirebaseAnalytics instance, and every
 * event goes through log, which drops it while that instance is null. Events sent before
 * activityIsReady or after shutdown are therefore lost. onResume stamps the clock and onPause
 * reports the time since that stamp, so the two must alternate for the durations to mean anything.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.quanevo.dominiclub.DynamicLinkHelper;

/**
 * The game's analytics session: it runs from activityIsReady to shutdown, and each resume/pause
 * pair is logged, the pause with the time spent in the foreground.
 */
public class AnalyticsWrapper
{
	private static FirebaseAnalytics m_Analytics;
	/**
	 * Milliseconds on the elapsedRealtime clock, which keeps counting through deep sleep and
	 * ignores wall-clock changes; 0 until the first onResume.
	 */
	private static long m_ResumedAt;

	//-----------------------------------------------------------------------------------
	public static void activityIsReady(Activity activity)
	//-----------------------------------------------------------------------------------
	{
		// Opens the session: from here on, log passes events through.
		m_Analytics = FirebaseAnalytics.getInstance(activity);
	}
	//-----------------------------------------------------------------------------------
	public static void requestDeepLink(final Activity activity)
	//-----------------------------------------------------------------------------------
	{
		// An invite link the game was opened with goes to DominiClub; no link, nothing to do.
		FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
			.addOnSuccessListener(data -> {
				// The result can be null when the app was not started from a dynamic link, so both
				// it and its link are checked.
				Uri link = data != null ? data.getLink() : null;
				if (link != null)
				{
					DynamicLinkHelper.onLinkReceived(activity, link.toString());
				}
			});
	}
	//-----------------------------------------------------------------------------------
	public static void onResume(Activity activity)
	//-----------------------------------------------------------------------------------
	{
		m_ResumedAt = SystemClock.elapsedRealtime();
		log("session_resume", new Bundle());
	}
	//-----------------------------------------------------------------------------------
	public static void onPause(Activity activity)
	//-----------------------------------------------------------------------------------
	{
		Bundle params = new Bundle();
		// Example: resumed at 120000 and paused at 185500 gives foreground_ms 65500.
		params.putLong("foreground_ms", SystemClock.elapsedRealtime() - m_ResumedAt);
		log("session_pause", params);
	}
	//-----------------------------------------------------------------------------------
	public static void shutdown(Activity activity)
	//-----------------------------------------------------------------------------------
	{
		log("session_end", new Bundle());
		// After this, log drops events until activityIsReady runs again.
		m_Analytics = null;
	}
	//-----------------------------------------------------------------------------------
	private static void log(String name, Bundle params)
	//-----------------------------------------------------------------------------------
	{
		// Nothing is logged outside a session.
		if (m_Analytics != null)
		{
			m_Analytics.logEvent(name, params);
		}
	}
}
