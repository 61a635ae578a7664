// Stand-in for AppLovin MAX: a rewarded ad's events, on top of those of every full-screen ad.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener
{
	void onRewardedVideoStarted(MaxAd ad);
	void onRewardedVideoCompleted(MaxAd ad);
	void onUserRewarded(MaxAd ad, MaxReward reward);
}
