/*
 * Keeps one interstitial ad loaded and shows it on request. The constructor binds a
 * MaxInterstitialAd to the game activity, registers this object as its listener and starts the
 * first load. After that, the ad's callbacks drive reloading. A failed load is retried after an
 * exponential delay counted in m_retryAttempt, and a successful load clears that count. Closing an
 * ad or failing to show it starts the next load at once.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

import java.util.concurrent.TimeUnit;

public class AppLovinMaxInterstitialListener implements MaxAdListener {
    private final String            TAG                 = AppLovinMaxInterstitialListener.class.getSimpleName();

    private MaxInterstitialAd       m_interstitialAd;
    /**
     * Counts consecutive failed loads and sets the backoff exponent. It goes back to 0 on each
     * successful load.
     */
    private int                     m_retryAttempt;

    AppLovinMaxInterstitialListener(){
        String srAdUnitId   = "0000000000000000";
        Util.debugLog(TAG, "AppLovinMaxInterstitialListener with AD Unit: " + srAdUnitId);

        m_interstitialAd    = new MaxInterstitialAd( srAdUnitId, GameActivity.getGameActivity() );
        m_interstitialAd.setListener( this );

        m_interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Util.debugLog(TAG, "onAdLoaded");
        m_retryAttempt          = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Util.debugLog(TAG, "onAdLoadFailed with error: " + error.toString());

        m_retryAttempt++;
        // The delay is 2 to the power of the attempt count, in seconds, with the exponent capped
        // at 6. Attempt 1 waits 2000 ms, attempt 3 waits 8000 ms, and attempt 6 or later waits
        // 64000 ms.
        long delayMillis    = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, m_retryAttempt ) ) );

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                m_interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Util.debugLog(TAG, "onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Util.debugLog(TAG, "onAdHidden");

        // Preloads the next ad so that the following showAd has one ready.
        m_interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Util.debugLog(TAG, "onAdClicked");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Util.debugLog(TAG, "onAdDisplayFailed with error: " + error.toString());

        m_interstitialAd.loadAd();
    }

    public void showAd(){
        Util.debugLog(TAG, "showAd");

        if (m_interstitialAd == null)
            return;

        m_interstitialAd.showAd();
    }

}
