/*
 * Receives the IronSource SDK's interstitial events. A caller stores an
 * OnReadyInterstitialAdsCallback with setInterstitialAdReadyCallback. When an interstitial loads,
 * onInterstitialAdReady runs that callback; a load failure hides the game activity's progress bar
 * instead. Opening and closing are only logged.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

/**
 * Runs the callback set last when an interstitial is ready; a failed load takes down the progress
 * bar that IronSourceService put up for it.
 */
public class IronSourceInterstitialListener implements InterstitialListener
{
	private final String TAG = IronSourceInterstitialListener.class.getSimpleName();
	/**
	 * Only one callback is held: setting a new one replaces the old, and while it is null, ready
	 * events are only logged.
	 */
	private OnReadyInterstitialAdsCallback m_ReadyCallback;
	//-----------------------------------------------------------------------------------
	public void setInterstitialAdReadyCallback(OnReadyInterstitialAdsCallback callback)
	//-----------------------------------------------------------------------------------
	{
		m_ReadyCallback = callback;
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onInterstitialAdReady()
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onInterstitialAdReady");
		// The callback is not cleared after it runs, so each later ready event runs it again until
		// it is replaced.
		if (m_ReadyCallback != null)
			m_ReadyCallback.onReady();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onInterstitialAdLoadFailed(IronSourceError error)
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onInterstitialAdLoadFailed with error: " + error.toString());
		// The ready callback is not run on failure, so whatever the caller wanted done once the ad
		// loaded does not happen; only the progress bar is taken down.
		GameActivity.getGameActivity().hideProgressBar();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onInterstitialAdOpened()
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onInterstitialAdOpened");
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onInterstitialAdClosed()
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onInterstitialAdClosed");
	}
}
