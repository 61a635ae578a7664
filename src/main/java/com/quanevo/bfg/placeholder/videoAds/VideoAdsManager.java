/*
 * Entry point the game uses for ads, tied to the activity lifecycle through ActivityObserver.
 * onCreate builds the AppLovin MAX service and calls its Create. The load and show methods then
 * post the matching call on the game activity's UI thread, while onPause and onResume forward
 * directly. onCreate must run before any other method, because m_VideoAdsService is only assigned
 * there.
 */
package com.quanevo.bfg.placeholder.videoAds;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.billing.ActivityObserver;
import com.quanevo.bfg.placeholder.videoAds.AppLovinMax.AppLovinMaxService;

public class VideoAdsManager extends ActivityObserver {

    /**
     * Held as the VideoAdsService base type. onCreate is the only place a concrete provider is
     * picked.
     */
    private VideoAdsService   m_VideoAdsService;

    public void loadInterstitialAds(){
        // Posted to the UI thread, so this returns before the service call runs.
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.loadInterstitialAds();
            }
        });
    }

    @Override
    public void onCreate() {
        m_VideoAdsService   = new AppLovinMaxService(GameActivity.getGameActivity());
        m_VideoAdsService.Create();
    }

    @Override
    public void onPause() {
        // Runs on the caller's thread, unlike the load and show methods.
        m_VideoAdsService.onPause();
    }

    @Override
    public void onResume() {
        m_VideoAdsService.onResume();
    }

    public void showInterstitialAds(){
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showInterstitialAds();
            }
        });
    }

    public void showInterstitialAds(String placement){
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showInterstitialAds(placement);
            }
        });
    }

    public void showVideoAds(){
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showVideoAds();
            }
        });

    }

    public void showVideoAds(String placement){
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showVideoAds(placement);
            }
        });

    }

}
