package com.quanevo.bfg.placeholder.videoAds.IronSource;

/**
 * What IronSourceService wants done once the interstitial it asked for has loaded.
 */
public interface OnReadyInterstitialAdsCallback
{
	void onReady();
}
