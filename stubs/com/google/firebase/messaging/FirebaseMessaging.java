// Stand-in for Firebase Cloud Messaging: getToken() gives this install's registration token,
// made once and kept on the device.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging
{
	private static final FirebaseMessaging s_Instance = new FirebaseMessaging();

	public static FirebaseMessaging getInstance()
	{
		return s_Instance;
	}

	public Task<String> getToken()
	{
		try {
			// The running application, as the SDK finds it without being given a Context.
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
			String token = prefs.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				prefs.edit().putString("token", token).apply();
			}
			return Tasks.forResult(token);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}
}
