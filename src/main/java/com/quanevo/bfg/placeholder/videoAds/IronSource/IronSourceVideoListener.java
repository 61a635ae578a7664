/*
 * Receives the IronSource SDK's rewarded-video events. Every event is logged, and only
 * onRewardedVideoAdRewarded acts on the game, pushing message 8000 onto the game activity's native
 * message processor.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

/**
 * Logs the rewarded video's events; the reward is sent to the game as message 8000, the same
 * signal AppLovinMaxVideoListener sends.
 */
public class IronSourceVideoListener implements RewardedVideoListener
{
	private final String TAG = IronSourceVideoListener.class.getSimpleName();
	//-----------------------------------------------------------------------------------
	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available)
	//-----------------------------------------------------------------------------------
	{
		// Availability is only logged; nothing here tells the game whether a video can be shown.
		Util.debugLog(TAG, "onRewardedVideoAvailabilityChanged: " + available);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onRewardedVideoAdOpened()
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onRewardedVideoAdOpened");
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onRewardedVideoAdStarted()
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onRewardedVideoAdStarted");
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onRewardedVideoAdEnded()
	//-----------------------------------------------------------------------------------
	{
		Util.debugLog(TAG, "onRewardedVideoAdEnded");
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onRewardedVideoAdRewarded(Placement placement)
	//-----------------------------------------------------------------------------------
	{
		// The placement name goes only to the log: every placement pushes the same 8000, so the
		// game cannot tell placements apart from the message.
		Util.debugLog(TAG, "onRewardedVideoAdRewarded for " + placement.getPlacementName());
		GameActivity.getGameActivity().m_GameNativeMsgProcessor
				.pushMessage(8000);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onRewardedVideoAdClosed()
	//-----------------------------------------------------------------------------------
	{
		// Closing pushes nothing, so a video closed before the rewarded event reaches the game as
		// no message at all.
		Util.debugLog(TAG, "onRewardedVideoAdClosed");
	}
}
