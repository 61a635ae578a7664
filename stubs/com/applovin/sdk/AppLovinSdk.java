// Stand-in for the AppLovin SDK: one instance per process; initialization reports its
// configuration to the listener through the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk
{
	public interface SdkInitializationListener
	{
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private static AppLovinSdk s_Instance;
	private String m_MediationProvider;

	public static AppLovinSdk getInstance(Context context)
	{
		if (s_Instance == null)
			s_Instance = new AppLovinSdk();
		return s_Instance;
	}

	public void setMediationProvider(String mediationProvider)
	{
		m_MediationProvider = mediationProvider;
	}

	public static void initializeSdk(Context context, SdkInitializationListener listener)
	{
		Log.d("AppLovinSdk", "initializing, mediation provider: " + getInstance(context).m_MediationProvider);
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}
}
