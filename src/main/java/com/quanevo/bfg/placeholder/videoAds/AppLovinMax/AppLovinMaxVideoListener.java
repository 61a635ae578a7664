/*
 * Keeps one rewarded video ad loaded and reports finished videos to the game. The constructor gets
 * the MaxRewardedAd for the ad unit with the game activity, registers this object as listener and
 * starts the first load. Failed loads are retried after an exponential delay tracked in
 * m_retryAttempt, which a successful load resets. Hiding the ad or failing to display it starts
 * the next load immediately. When a video completes, message 8000 is pushed to the game activity's
 * native message processor.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

import java.util.concurrent.TimeUnit;

public class AppLovinMaxVideoListener implements MaxRewardedAdListener {
    private final String TAG = AppLovinMaxVideoListener.class.getSimpleName();
    private MaxRewardedAd m_rewardedAd;
    /**
     * Counts consecutive failed loads. The retry delay caps it at exponent 6.
     */
    private int m_retryAttempt;

    AppLovinMaxVideoListener() {
        String srAdUnitId = "0000000000000000";
        Util.debugLog(TAG, "AppLovinMaxVideoListener with AD Unit: " + srAdUnitId);

        m_rewardedAd = MaxRewardedAd.getInstance(srAdUnitId, GameActivity.getGameActivity());
        m_rewardedAd.setListener(this);

        // Load the first ad
        m_rewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Util.debugLog(TAG, "onAdLoaded");

        // Reset retry attempt
        m_retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Util.debugLog(TAG, "onAdLoadFailed with error: " + error.toString());

        m_retryAttempt++;
        // Waits 2^min(6, attempts) seconds. The first failure waits 2 s, the second 4 s, and from
        // the sixth on every retry waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, m_retryAttempt)));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                m_rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Util.debugLog(TAG, "onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Util.debugLog(TAG, "onAdHidden");

        // Rewarded ad is hidden, pre-load the next ad
        m_rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Util.debugLog(TAG, "onAdClicked");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Util.debugLog(TAG, "onAdDisplayFailed with error: " + error.toString());

        // Rewarded ad failed to display, load the next ad
        m_rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Util.debugLog(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Util.debugLog(TAG, "onRewardedVideoCompleted");
        // The completion callback is what notifies the game. onUserRewarded below only logs.
        GameActivity.getGameActivity().m_GameNativeMsgProcessor
                .pushMessage(8000);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Util.debugLog(TAG, "onUserRewarded");
    }

    public void showAd() {
        Util.debugLog(TAG, "showAd");
        // No readiness check is made here. showAd is passed to the SDK even while a load is
        // pending or waiting to be retried.
        if (m_rewardedAd == null)
            return;

        m_rewardedAd.showAd();
    }
}
