/*
 * Ad service backed by the AppLovin MAX SDK. The constructor builds the rewarded-video and
 * interstitial listeners, and each listener starts loading its own ad as it is built. Create then
 * sets the SDK's mediation provider and initializes the SDK with an empty completion callback.
 * Every show method logs and hands off to the matching listener's showAd.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.Util;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsService;

public class AppLovinMaxService extends VideoAdsService {
    private final String TAG = AppLovinMaxService.class.getSimpleName();
    /**
     * Passed to setMediationProvider in Create.
     */
    private final String MAX_MEDIATION_PROVIDER = "max";

    private AppLovinMaxInterstitialListener m_InterstitialListener;
    private MaxAd m_Ad;
    private AppLovinMaxVideoListener m_VideoListener;
    private Activity m_Activity;

    public AppLovinMaxService(Activity activity) {
        m_Activity = activity;

        m_VideoListener = new AppLovinMaxVideoListener();
        m_InterstitialListener = new AppLovinMaxInterstitialListener();
    }

    @Override
    public void Create() {
        App context = App.getApp();
        // The provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(context).setMediationProvider(MAX_MEDIATION_PROVIDER);
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

            }
        });

    }

    // Interstitials load on their own; this only resets the listener's retry counter
    @Override
    public void loadInterstitialAds() {
        Util.debugLog(TAG, "loadInterstitialAds");
        m_InterstitialListener.onAdLoaded(m_Ad);
    }

    @Override
    public void showInterstitialAds() {
        Util.debugLog(TAG, "showInterstitialAds");
        m_InterstitialListener.showAd();
    }

    @Override
    public void showInterstitialAds(String placement) {
        Util.debugLog(TAG, "showInterstitialAds with placement: " + placement);
        // The placement only goes to the log. The same single interstitial is shown as for the
        // no-argument overload.
        m_InterstitialListener.showAd();
    }

    @Override
    public void showVideoAds() {
        Util.debugLog(TAG, "showVideoAds");
        m_VideoListener.showAd();
    }

    @Override
    public void showVideoAds(String placement) {
        Util.debugLog(TAG, "showVideoAds with placement: " + placement);
        // The placement is only logged, so this behaves like showVideoAds().
        m_VideoListener.showAd();
    }
}
