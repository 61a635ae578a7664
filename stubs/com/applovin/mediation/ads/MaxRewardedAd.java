// Stand-in for AppLovin MAX: the rewarded ad of one ad unit, one instance per unit. While shown
// it reports started, completed and rewarded (load/show cycle in MaxFullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd
{
	private static final Map<String, MaxRewardedAd> s_Instances = new HashMap<>();
	private MaxRewardedAdListener m_RewardedListener;

	private MaxRewardedAd(String adUnitId, Activity activity)
	{
		super(adUnitId, activity);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity)
	{
		MaxRewardedAd ad = s_Instances.get(adUnitId);
		if (ad == null)
		{
			ad = new MaxRewardedAd(adUnitId, activity);
			s_Instances.put(adUnitId, ad);
		}
		// The shared ad follows the activity that asked for it last.
		ad.m_Context = activity;
		return ad;
	}

	public void setListener(MaxRewardedAdListener listener)
	{
		m_Listener = listener;
		m_RewardedListener = listener;
	}

	@Override
	void onDisplayed(MaxAd ad)
	{
		m_RewardedListener.onRewardedVideoStarted(ad);
		m_RewardedListener.onRewardedVideoCompleted(ad);
		m_RewardedListener.onUserRewarded(ad, new MaxReward());
	}
}
