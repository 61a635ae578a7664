// Stand-in for the IronSource mediation SDK: the events of an interstitial's load and show.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener
{
	void onInterstitialAdReady();
	void onInterstitialAdLoadFailed(IronSourceError error);
	void onInterstitialAdOpened();
	void onInterstitialAdClosed();
}
