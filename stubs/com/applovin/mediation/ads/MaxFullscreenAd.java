// Stand-in for AppLovin MAX: the load and show cycle that MaxInterstitialAd and MaxRewardedAd
// share. A load needs a connected network; a show uses up the loaded ad; a show with nothing
// loaded does nothing. Every callback is posted to the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd
{
	private final String m_AdUnitId;
	Context m_Context;
	MaxAdListener m_Listener;
	private MaxAd m_LoadedAd;

	MaxFullscreenAd(String adUnitId, Context context)
	{
		m_AdUnitId = adUnitId;
		m_Context = context;
	}

	public void loadAd()
	{
		post(() -> {
			NetworkInfo network = ((ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || !network.isConnected())
			{
				m_Listener.onAdLoadFailed(m_AdUnitId, new MaxError("no network connection"));
				return;
			}
			m_LoadedAd = new MaxAd();
			m_Listener.onAdLoaded(m_LoadedAd);
		});
	}

	public void showAd()
	{
		MaxAd ad = m_LoadedAd;
		if (ad == null)
			return;
		m_LoadedAd = null;
		post(() -> {
			m_Listener.onAdDisplayed(ad);
			onDisplayed(ad);
			m_Listener.onAdHidden(ad);
		});
	}

	// What happens between display and hide: nothing for an interstitial.
	void onDisplayed(MaxAd ad)
	{
	}

	private static void post(Runnable task)
	{
		new Handler(Looper.getMainLooper()).post(task);
	}
}
