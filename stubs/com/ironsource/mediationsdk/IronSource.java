// Stand-in for the IronSource mediation SDK: the static calls IronSourceService makes. An
// interstitial loads on request and a show uses it up; a rewarded video loads once its listener
// is set and again after each show. A show with nothing loaded does nothing. Every callback is
// posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource
{
	private static InterstitialListener s_InterstitialListener;
	private static RewardedVideoListener s_RewardedVideoListener;
	private static boolean s_InterstitialReady;
	private static boolean s_RewardedVideoAvailable;

	public static void setInterstitialListener(InterstitialListener listener)
	{
		s_InterstitialListener = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener)
	{
		s_RewardedVideoListener = listener;
		loadRewardedVideo();
	}

	// The stand-in draws nothing, so the activity's lifecycle changes nothing.
	public static void onPause(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void loadInterstitial()
	{
		post(() -> {
			s_InterstitialReady = true;
			s_InterstitialListener.onInterstitialAdReady();
		});
	}

	public static boolean isInterstitialReady()
	{
		return s_InterstitialReady;
	}

	// No placement has a cap configured here.
	public static boolean isInterstitialPlacementCapped(String placementName)
	{
		return false;
	}

	public static void showInterstitial()
	{
		showInterstitial("DefaultInterstitial");
	}

	public static void showInterstitial(String placementName)
	{
		if (!s_InterstitialReady)
			return;
		s_InterstitialReady = false;
		post(() -> {
			s_InterstitialListener.onInterstitialAdOpened();
			s_InterstitialListener.onInterstitialAdClosed();
		});
	}

	public static boolean isRewardedVideoAvailable()
	{
		return s_RewardedVideoAvailable;
	}

	public static void showRewardedVideo()
	{
		showRewardedVideo("DefaultRewardedVideo");
	}

	public static void showRewardedVideo(String placementName)
	{
		if (!s_RewardedVideoAvailable)
			return;
		s_RewardedVideoAvailable = false;
		post(() -> {
			RewardedVideoListener listener = s_RewardedVideoListener;
			listener.onRewardedVideoAvailabilityChanged(false);
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoAdStarted();
			listener.onRewardedVideoAdEnded();
			listener.onRewardedVideoAdRewarded(new Placement(placementName));
			listener.onRewardedVideoAdClosed();
			loadRewardedVideo();
		});
	}

	private static void loadRewardedVideo()
	{
		post(() -> {
			s_RewardedVideoAvailable = true;
			s_RewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
		});
	}

	private static void post(Runnable task)
	{
		new Handler(Looper.getMainLooper()).post(task);
	}
}
