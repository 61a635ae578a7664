// Stand-in for Firebase Remote Config: values are the defaults read from an XML resource of
// <entry><key>..</key><value>..</value></entry> items; there is no config server here, so a fetch fails.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.quanevo.bfg.placeholder.App;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig
{
	private static final FirebaseRemoteConfig s_Instance = new FirebaseRemoteConfig();
	private final Map<String, String> m_Values = new ConcurrentHashMap<>();

	public static FirebaseRemoteConfig getInstance() { return s_Instance; }

	/**
	 * Parses on the calling thread and returns a task that is already complete, whereas the SDK
	 * sets the defaults in the background.
	 */
	public Task<Void> setDefaultsAsync(int xmlResId)
	{
		try (XmlResourceParser parser = App.getApp().getResources().getXml(xmlResId))
		{
			String tag = null, key = null;
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next())
			{
				if (ev == XmlPullParser.START_TAG) tag = parser.getName();
				else if (ev == XmlPullParser.END_TAG) tag = null;
				else if (ev == XmlPullParser.TEXT && "key".equals(tag)) key = parser.getText();
				else if (ev == XmlPullParser.TEXT && "value".equals(tag) && key != null) m_Values.put(key, parser.getText());
			}
			return Tasks.forResult(null);
		}
		catch (Exception e)
		{
			return Tasks.forException(e);
		}
	}

	public Task<Boolean> fetchAndActivate()
	{
		return Tasks.forException(new IOException("Remote Config: no config server to fetch from"));
	}

	public Set<String> getKeysByPrefix(String prefix)
	{
		Set<String> keys = new TreeSet<>();
		for (String key : m_Values.keySet())
			if (key.startsWith(prefix)) keys.add(key);
		return keys;
	}

	/** "" for a key with no value, as the SDK does. */
	public String getString(String key)
	{
		String value = m_Values.get(key);
		return value != null ? value : "";
	}
}
