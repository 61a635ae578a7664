/*
 * Sends the game's own events to Firebase Analytics by way of JSON. An Event subclass builds its
 * parameters as a JSONObject, and sendEvent turns it into a string.
 * EventInterpreter.sendAnalyticsJson parses that string again and copies each field into a Bundle
 * as a string, and it is also public for callers that already hold JSON text. A JSON error at
 * either step is logged, and the event is dropped.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The game's own analytics events; each goes to Firebase Analytics with the fields of its JSON as
 * the event's parameters.
 */
public class AppAnalytics
{
	/**
	 * Static entry point shared by Event.sendEvent and callers that pass their own JSON string and
	 * event name.
	 */
	public static class EventInterpreter
	{
		//-----------------------------------------------------------------------------------
		public static void sendAnalyticsJson(Activity activity, String name, String json)
		//-----------------------------------------------------------------------------------
		{
			Bundle params = new Bundle();
			try
			{
				JSONObject fields = new JSONObject(json);
				for (Iterator<String> keys = fields.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					// Every value is sent as its toString: the number 3 as "3", true as "true", a
					// nested object as its JSON text and a JSON null as "null".
					params.putString(key, fields.get(key).toString());
				}
			}
			catch (JSONException e)
			{
				Log.e("AppAnalytics", "event " + name + " not sent, bad JSON: " + json);
				// Returns before logEvent, so a string that fails partway sends nothing, not a
				// partial bundle.
				return;
			}
			// Looks up the instance each time, so this works without AnalyticsWrapper's session
			// having started.
			FirebaseAnalytics.getInstance(activity).logEvent(name, params);
		}
	}

	public static class Events
	{
		public static abstract class Event
		{
			/**
			 * Protected so subclasses can read device state from the activity when building their
			 * parameters.
			 */
			protected final Activity m_Activity;
			private final String m_Name;

			Event(Activity activity, String name)
			{
				m_Activity = activity;
				m_Name = name;
			}
			//-----------------------------------------------------------------------------------
			protected JSONObject getParams() throws JSONException
			//-----------------------------------------------------------------------------------
			{
				// Default for events without fields: "{}" sends the event with an empty bundle.
				return new JSONObject();
			}
			//-----------------------------------------------------------------------------------
			public void sendEvent()
			//-----------------------------------------------------------------------------------
			{
				try
				{
					// The parameters go out as text and are parsed again by sendAnalyticsJson.
					EventInterpreter.sendAnalyticsJson(m_Activity, m_Name, getParams().toString());
				}
				catch (JSONException e)
				{
					Log.e("AppAnalytics", "event " + m_Name + " not sent: " + e.getMessage());
				}
			}
		}

		/** The previous start did not get through. */
		public static class FailedStartEvent extends Event
		{
			public FailedStartEvent(Activity activity) { super(activity, "failed_start"); }
		}

		public static class FirstStartEvent extends Event
		{
			public FirstStartEvent(Activity activity) { super(activity, "first_start"); }
		}

		public static class FirstStartDeviceInfoEvent extends Event
		{
			public FirstStartDeviceInfoEvent(Activity activity) { super(activity, "first_start_device_info"); }

			@Override
			protected JSONObject getParams() throws JSONException
			{
				DisplayMetrics dm = m_Activity.getResources().getDisplayMetrics();
				// Screen example: 1080 by 2400 pixels gives "1080x2400"; the locale goes as e.g.
				// "en_US".
				return new JSONObject()
					.put("manufacturer", Build.MANUFACTURER)
					.put("model", Build.MODEL)
					.put("os_version", Build.VERSION.RELEASE)
					.put("screen", dm.widthPixels + "x" + dm.heightPixels)
					.put("locale", Locale.getDefault().toString());
			}
		}
	}
}
