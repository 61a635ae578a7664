// Stand-in for AppLovin MAX: an interstitial of one ad unit (load/show cycle in MaxFullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd
{
	public MaxInterstitialAd(String adUnitId, Activity activity)
	{
		super(adUnitId, activity);
	}

	public void setListener(MaxAdListener listener)
	{
		m_Listener = listener;
	}
}
