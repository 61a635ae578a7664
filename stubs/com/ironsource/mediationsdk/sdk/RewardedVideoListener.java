// Stand-in for the IronSource mediation SDK: the events of a rewarded video.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener
{
	void onRewardedVideoAvailabilityChanged(boolean available);
	void onRewardedVideoAdOpened();
	void onRewardedVideoAdStarted();
	void onRewardedVideoAdEnded();
	void onRewardedVideoAdRewarded(Placement placement);
	void onRewardedVideoAdClosed();
}
