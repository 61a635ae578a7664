package com.quanevo.bfg.placeholder.videoAds;

/**
 * One ad network behind VideoAdsManager: each network loads and shows its interstitials and
 * rewarded videos; the lifecycle hooks do nothing unless a network needs them.
 */
public abstract class VideoAdsService
{
	public abstract void Create();
	public abstract void loadInterstitialAds();
	public abstract void showInterstitialAds();
	public abstract void showInterstitialAds(String placement);
	public abstract void showVideoAds();
	public abstract void showVideoAds(String placement);
	//-----------------------------------------------------------------------------------
	public void onPause()
	//-----------------------------------------------------------------------------------
	{
	}
	//-----------------------------------------------------------------------------------
	public void onResume()
	//-----------------------------------------------------------------------------------
	{
	}
}
