/*
 * Ad service backed by the IronSource SDK. Create registers the rewarded-video and interstitial
 * listeners built in the constructor, and onPause and onResume forward the activity lifecycle to
 * the SDK. Interstitial requests without a placement first show the game's progress bar. They then
 * hand the interstitial listener a callback that hides the bar (and, for showing, calls
 * showInterstitial), then start a load. The placement overload and the video methods show only
 * what the SDK already reports as ready.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.app.Activity;
import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsService;
import com.quanevo.cc5.BuildConfig;
import com.quanevo.dominiclub.Helper;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceService extends VideoAdsService {
    private final String TAG = "IronSourceService";
    private Activity m_Activity;

    private IronSourceInterstitialListener m_InterstitialListener;
    private IronSourceVideoListener m_VideoListener;

    /**
     * Only logged in Create. It is not passed to the SDK in the code here.
     */
    private static String m_srAppKey = "00000000";

    public IronSourceService(Activity activity){

        m_Activity = activity;
        m_VideoListener         = new IronSourceVideoListener();
        m_InterstitialListener  = new IronSourceInterstitialListener();
    }

    @Override
    public void Create(){
        Log.d(TAG, String.format( "onCreate. AppKey: %s", m_srAppKey ) );

        IronSource.setRewardedVideoListener( m_VideoListener );
        IronSource.setInterstitialListener( m_InterstitialListener );
    }

    @Override
    public void loadInterstitialAds(){
        // Returns when the build flag disables IronSource interstitials or there is no internet
        // connection. In that case no progress bar is shown.
        if( !BuildConfig.IRON_SOURCE_INTERSTITIAL || !Helper.isInternetAvailable( GameActivity.getGameActivity() ) ){
            return;
        }

        Log.d(TAG, "loadInterstitialAds");

        // Only hides the progress bar. Loading through this method never displays the ad.
        OnReadyInterstitialAdsCallback callback = () -> {
            GameActivity.getGameActivity()
                .hideProgressBar();
        };

        // The callback is registered before the progress bar is shown and before loadInterstitial
        // is called.
        m_InterstitialListener.setInterstitialAdReadyCallback( callback );

        GameActivity.getGameActivity()
                .showProgressBar();

        IronSource.loadInterstitial();
    }

    @Override
    public void onPause(){
        super.onPause();

        IronSource.onPause( m_Activity );
    }

    @Override
    public void onResume(){
        super.onResume();

        IronSource.onResume( m_Activity );
    }

    @Override
    public void showInterstitialAds(){
        // Also skipped when the DefaultInterstitial placement has reached its cap.
        if( !BuildConfig.IRON_SOURCE_INTERSTITIAL || !Helper.isInternetAvailable( GameActivity.getGameActivity() ) ||
                IronSource.isInterstitialPlacementCapped( "DefaultInterstitial" ) ){
            return;
        }
        Log.d(TAG, "showInterstitialAds for DefaultInterstitial" );

        OnReadyInterstitialAdsCallback callback = () -> {
            IronSource.showInterstitial();
            GameActivity.getGameActivity()
                    .hideProgressBar();
        };

        m_InterstitialListener.setInterstitialAdReadyCallback( callback );

        GameActivity.getGameActivity()
                .showProgressBar();

        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAds( String placement ){
        // Unlike the overload above, this neither loads nor shows a progress bar. It returns
        // unless an interstitial is already ready and the placement is not capped.
        if( !IronSource.isInterstitialReady() || IronSource.isInterstitialPlacementCapped( placement ) ){
            return;
        }

        Log.d(TAG, "showInterstitialAds for " + placement );
        IronSource.showInterstitial( placement );
    }

    @Override
    public void showVideoAds(){
        Log.d(TAG, "showVideoAds" );

        // When no video is available, the call is skipped and no load is requested.
        if ( IronSource.isRewardedVideoAvailable() ) {
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public void showVideoAds(String gameId){
        Log.d(TAG, "showVideoAds for " + gameId );

        if ( IronSource.isRewardedVideoAvailable() ) {
            // The gameId is passed to the SDK as the placement name.
            IronSource.showRewardedVideo( gameId );
        }
    }


}
