// Stand-in for Firebase Analytics: logged events go to the Android log and are kept, in order,
// in loggedEvents (there is no analytics server here).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics
{
	private static FirebaseAnalytics s_Instance;
	public final List<Pair<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (s_Instance == null) s_Instance = new FirebaseAnalytics();
		return s_Instance;
	}

	public void logEvent(String name, Bundle params)
	{
		Log.d("FirebaseAnalytics", "event " + name + " " + params);
		loggedEvents.add(new Pair<>(name, params));
	}
}
