/*
 * Hosts the game as a full-screen activity: onCreate stacks an initially invisible GameView and a
 * touch-blocking progress overlay in a RelativeLayout, then waits for the A/B test setup callback
 * before it builds billing, ads and notification observers and picks how game assets are obtained.
 * Android lifecycle, back, intent and result callbacks are forwarded to m_Observable and, where
 * relevant, to the view and the asset downloader. A start is marked failed in preferences in
 * onCreate and cleared in onObbResourceReady, so a launch that never reaches its assets is
 * reported on the next launch. Unlock and purchase results are kept in preferences and passed to
 * native code as numbered messages through m_GameNativeMsgProcessor.
 */
package com.quanevo.bfg.placeholder;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quanevo.abtests.abtestsClass;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.AppAnalytics.Events.FailedStartEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartDeviceInfoEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartEvent;
import com.quanevo.bfg.placeholder.PlayAssetDelivery.PlayAssetDeliveryService;
import com.quanevo.bfg.placeholder.PlayAssetDelivery.PlayAssetDeliveryUI;
import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.bfg.placeholder.UI.RateAppDialog;
import com.quanevo.bfg.placeholder.billing.ActivityObservable;
import com.quanevo.bfg.placeholder.billing.Billing;
import com.quanevo.bfg.placeholder.billing.BillingAmazon;
import com.quanevo.bfg.placeholder.billing.BillingGoogleNew;
import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderClient;
import com.quanevo.bfg.placeholder.notifications.NotificationsScheduler;
import com.quanevo.bfg.placeholder.server.RequestToServer;
import com.quanevo.bfg.placeholder.support.Zendesk.ZendeskManager;
import com.quanevo.bfg.placeholder.support.Zendesk.ui.ZendeskActivity;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsManager;
import com.quanevo.cc5.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds its most recently created instance in a static field, so static helpers and other classes
 * reach it through getGameActivity().
 */
public class GameActivity extends FragmentActivity 
{
	private static final String LOG_TAG = "GameActivity";
	/**
	 * Key kept in the separate "activity_pref" store (prefs), not in m_SharedPreferences.
	 */
	private static final String m_FirstRunID = "firstrun";
	/**
	 * Assigned in onCreate from getPreferences, so it is null before the first onCreate; it holds
	 * start counts, the failed-start flag, purchase counts and unlock state.
	 */
	public static SharedPreferences m_SharedPreferences;
	/**
	 * Request code used when the app settings screen is opened for a result.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final int REQUEST_READ_WRITE = 200;

	public static final String m_StartCountID = "startcount";
	/**
	 * Set to 1 at each onCreate and to 0 once assets are ready; a nonzero value seen at the next
	 * onCreate triggers a failed-start event.
	 */
	public static final String m_StartFailed = "starfailed";

	public static final String m_RateCount = "rate_count";
	public static final String m_PurchaseCount= "purchase_count";
	public static final String m_MoreGamesUpdated_at= "MoreGamesUpdated_at";
	public static final String m_IsMoreGamesCacheReady= "IsMoreGamesCacheReady";

	public GameView mView;
	protected ViewGroup mLayout;
	private RelativeLayout progressBarLayout;
	protected GooglePlayObbDownloaderClient      mObbDownloader;
	protected PlayAssetDeliveryService			 mPlayAssetDeliveryService;
	protected ActivityObservable 				 m_Observable;
	protected Billing 							 m_BillingService;
	protected VideoAdsManager                    m_VideoAdsManager;

	public GameNativeMsgProcessor m_GameNativeMsgProcessor;
	protected static GameActivity gameActivity;
	public static GameActivity getGameActivity() {return gameActivity;}

	public static boolean m_bIsMoregamesShowed = false;
	public Bundle m_SaveBundle;

	public final String TAG = getClass().getSimpleName();

	/**
	 * handleMessage is empty, so any message posted to commandHandler is dropped.
	 */
	protected static class CommandHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
		}	
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// mView is created in onCreate, so focus changes are forwarded to the game view.
		mView.onFocusChanged(hasFocus);
	}

	/**
	 * Unlock levels stored under the package-name-plus-".unlock" key; purchases in this class only
	 * ever set COLLECTORS_EDITION.
	 */
	class GameUnlockState
	{
		public static final int NONE = 0;
		public static final int PLAY_WITH_ADS = 1;
		public static final int COLLECTORS_EDITION = 2;
		public static final int DELUXE_EDITION = 3;
	}

	protected SharedPreferences prefs = null;
	Handler commandHandler = new CommandHandler();

	public Permission mPermissions;

	/**
	 * Logs the call, then returns without doing anything when the intent is null; otherwise the
	 * launch runs unchanged, and any ActivityNotFoundException reaches the caller.
	 */
	public static void safedk_GameActivity_startActivityForResult(GameActivity activity, Intent intent, int requestCode)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quanevo/bfg/placeholder/GameActivity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null)
		{
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void safedk_GameActivity_startActivity(GameActivity activity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quanevo/bfg/placeholder/GameActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
		{
			return;
		}
		activity.startActivity(intent);
	}
	
	public void showPlayAssetDeliveryUI(){
		Intent intent = new Intent(this, PlayAssetDeliveryUI.class);
		safedk_GameActivity_startActivity(this, intent);
	}

	/**
	 * Runs on the UI thread, so it may be called from any thread; toastSize is used as the toast
	 * duration.
	 */
	public void ShowToast(final String text, final int toastSize){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(getGameActivity(), text, toastSize).show();
			}
		});
	}

	private void openApplicationSettings(){
		Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+getPackageName()));
		safedk_GameActivity_startActivityForResult(this, appSettingsIntent,PERMISSION_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d("GameActivity", "onCreate");
		this.m_SaveBundle = savedInstanceState;

		// Read before super.onCreate; this store holds only the first-run flag.
		prefs = getSharedPreferences("activity_pref", MODE_PRIVATE);

		super.onCreate(savedInstanceState);

		gameActivity = this;

		m_SharedPreferences = getPreferences(MODE_PRIVATE);

		// A nonzero flag means the previous launch never reached onObbResourceReady.
		if (m_SharedPreferences.getInt(m_StartFailed, 0) > 0) {
			new FailedStartEvent(getGameActivity()).sendEvent();
		}

		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		// Marks this launch as failed until onObbResourceReady writes 0.
		editor.putInt(m_StartFailed, 1);
		editor.apply();

		m_Observable = new ActivityObservable(this);
		m_GameNativeMsgProcessor = new GameNativeMsgProcessor();

		mPermissions = new Permission(this);

		// From API 28 the window may draw into display cutouts on the short edges.
		if (Build.VERSION.SDK_INT >= 28)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// Built with the application context and hidden until onObbResourceReady shows it.
		mView = new GameView(getApplication());
		mView.setVisibility(View.INVISIBLE);
		mView.SetGameNativeMsgProcessor(m_GameNativeMsgProcessor);

		mLayout = new RelativeLayout(this);

		setContentView(mLayout);
		mLayout.addView(mView);

		RelativeLayout.LayoutParams params;

		ProgressBar progressBar = new ProgressBar(this);
        progressBarLayout = new RelativeLayout(this);
        // Being clickable and focusable, the overlay takes touches and focus away from the game
        // view beneath while it is visible.
        progressBarLayout.setClickable(true);
        progressBarLayout.setFocusable(true);
        progressBarLayout.setFocusableInTouchMode(true);
        progressBarLayout.addView(progressBar);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressBarLayout.setLayoutParams(progressBarLayoutParams);
        mLayout.addView(progressBarLayout);

		// addView gave the bar default parameters generated by the RelativeLayout, so this cast
		// holds and the centring rules can be added.
		params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		progressBar.setLayoutParams(params);
		// Hidden here and shown again just below, so the overlay is only visible while the A/B
		// test setup is pending.
		hideProgressBar();

		GetGAIDTask getGAIDTask = new GetGAIDTask();
		// Looks up the advertising ID on a background thread; see GetGAIDTask.
		getGAIDTask.execute();

		AnalyticsWrapper.activityIsReady(this);
		AnalyticsWrapper.requestDeepLink(this);

		showProgressBar();
		// Game creation, the hiding of the overlay and asset setup all wait for this callback, so
		// billing, ads and the view's asset path exist only after it has run.
		abtestsClass.staticFields.initClass(this, () -> {
			hideProgressBar();
			createMainGame();
			permissionIsGranted();
			return null;
		});

		ZendeskManager.getInstance().init();
	}

	/**
	 * Picks the billing implementation from the store platform; for any other store type
	 * m_BillingService stays null, and the methods that call it depend on it being set.
	 */
	void createMainGame()
	{
		StorePlatform.StorePlatformType  storePlatformType = StorePlatform.getStorePlatformType();

		if(storePlatformType == StorePlatform.StorePlatformType.GOOGLE_PLAY)
		{
			m_BillingService = new BillingGoogleNew();
			m_Observable.addObserver((BillingGoogleNew)m_BillingService);
		}
		else if(storePlatformType == StorePlatform.StorePlatformType.AMAZON_APPSTORE)
		{
			m_BillingService = new BillingAmazon();
			m_Observable.addObserver((BillingAmazon)m_BillingService);
		}
		
		// Init VideoAds
		m_VideoAdsManager = new VideoAdsManager();
		
		m_Observable.addObserver(m_VideoAdsManager);
		// Init Notifications
		m_Observable.addObserver(new NotificationsScheduler());
		// On Create
		m_Observable.onCreate();

		// Must run after the message processor exists; it replays any saved unlock level to native
		// code.
		loadUnlockState();
		
		// Send Custom Event
		int nStartCount = m_SharedPreferences.getInt(m_StartCountID, 0) + 1;
		
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putInt(m_StartCountID, nStartCount);
		editor.apply();
		
		// The count is incremented before this check: on a fresh install 0 + 1 = 1, so the
		// first-start events are sent exactly once.
		if (nStartCount == 1)
		{
			new FirstStartEvent(getGameActivity()).sendEvent();
			new FirstStartDeviceInfoEvent(getGameActivity()).sendEvent();
		}
	}

	/**
	 * doInBackground runs off the main thread and onPostExecute on the UI thread, so the network
	 * request is started from the UI thread with the result.
	 */
	public class GetGAIDTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return getForGoogle();
		}

		/**
		 * The setting defaults to 2 when missing, so an ID is returned only when limit_ad_tracking
		 * is explicitly 0; otherwise the result is null.
		 */
		protected String getForAmazon() 
		{
			String AdId = null;
			ContentResolver contentResolver = getContentResolver();

			if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 2) == 0)
			{
				AdId = Settings.Secure.getString(contentResolver, "advertising_id");
			}

			return AdId;
		}

		/**
		 * Returns "ERROR" when ad tracking is limited, "false" when the lookup threw before adInfo
		 * was set, and otherwise the advertising ID.
		 */
		protected String getForGoogle() 
		{
			AdvertisingIdClient.Info adInfo = null;
			try
			{
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getBaseContext());

				if (adInfo != null)
				{
					if (adInfo.isLimitAdTrackingEnabled())
					{
						return "ERROR";
					}
				} 
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (GooglePlayServicesNotAvailableException e)
			{
				e.printStackTrace();
			}
			catch (GooglePlayServicesRepairableException e)
			{
				e.printStackTrace();
			}

			return (adInfo != null ? adInfo.getId() : "false");
		}

		@Override
		protected void onPostExecute(String GAID)
		{
			//if incorrect GAID
			if(GAID == null)
			{
				return;
			}

			//if incorrect GAID or limit_ad_tracking enabled
			if((GAID != null) && (GAID == "ERROR"))
			{
				return;
			}  

			String url = "http://studio.example/dev/index.php?idfa_counter=";
			url+= GAID;
			url+="&idfa_platform=google";

			new RequestToServer().execute(url);

		}
	}


	/**
	 * Lists every installed package whose name contains the fixed prefix string, by a substring
	 * match on packageName.
	 */
	public List<String> getInstalledGames() {
		List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		List<String> dominiApks = new ArrayList<>();

		for (ApplicationInfo applicationInfo : packages) {
			String apkName = applicationInfo.packageName;
			if (apkName.contains("com.quanevo")) {
				dominiApks.add(applicationInfo.packageName);
			}
		}
		return dominiApks;
	}
	
	@Override
	protected void onStart(){
		
		// mObbDownloader exists only after permissionIsGranted chose the downloader path, so early
		// lifecycle calls skip it.
		if( mObbDownloader != null)
		{
		    mObbDownloader.onStart();
		}
	
		super.onStart();
		m_Observable.onStart();
	}

	@Override
	protected void onResume(){
		
		if( mObbDownloader != null)
		{
		    mObbDownloader.onResume();
		}
		super.onResume();
		mView.onResume();
		m_Observable.onResume();

		AnalyticsWrapper.onResume(this);
	}

	private void openQuitDialog()
	{
		// Message 1001 is handled by native code.
		m_GameNativeMsgProcessor.pushMessage(1001);
	}

	/**
	 * super.onBackPressed is not called, so back never finishes the activity here; native code and
	 * the observers decide what happens.
	 */
	@Override
	public void onBackPressed() 
	{
		openQuitDialog();
		m_Observable.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		m_Observable.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		m_Observable.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onPause(){
		super.onPause();
		mView.onPause();
		m_Observable.onPause();

		AnalyticsWrapper.onPause(this);
	}

	@Override
	protected void onStop(){
		if( mObbDownloader != null) 
		{
		    mObbDownloader.onStop();
		}

		super.onStop();
		m_Observable.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		m_Observable.onDestroy();

		AnalyticsWrapper.shutdown(this);
	}

	/**
	 * The menu key is consumed without reaching game input; every other key goes to the view's
	 * input processor and then to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		else
		{	
			mView.m_GameInputProcessor.onKeyDown(keyCode, event);
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		else
		{
			mView.m_GameInputProcessor.onKeyUp(keyCode, event);	
			return super.onKeyUp(keyCode, event);
		}
	}
	
	public VideoAdsManager getVideoAdsManager()
	{
		return m_VideoAdsManager;
	}
	
	/**
	 * A stored "never_rate_dialog" value above 0 suppresses the dialog for good, which matches
	 * isAppRated.
	 */
	public void rateDialog()
	{
		int isRated = m_SharedPreferences.getInt("never_rate_dialog", 0);
		
		if (isRated > 0)
		{
			return;
		}
		
		Intent intent = new Intent(this, RateAppDialog.class);
		
		safedk_GameActivity_startActivity(this, intent);		
	}
	
	/**
	 * If no app can handle the in-app rating URL, the ActivityNotFoundException makes it fall back
	 * to the web rating URL.
	 */
	public void rateApp() 
	{         
		try {        
            Intent rateIntent = openIntentForUrl(getResources().getString(R.string.rate_game_inapp_url_google));
            safedk_GameActivity_startActivity(this, rateIntent);
        } 
		catch (ActivityNotFoundException e) 
		{         
            Intent rateIntent = openIntentForUrl(getResources().getString(R.string.rate_game_url_google));
            safedk_GameActivity_startActivity(this, rateIntent);        
        }             
    }
	
	/**
	 * commit writes synchronously; apply could still be pending when the process is killed on the
	 * next line.
	 */
	public void ExitGame(){ 
		if (prefs.getBoolean(m_FirstRunID, true)) 
		{
			prefs.edit().putBoolean(m_FirstRunID, false).commit();
		}

		try 
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();                 
		}
	}
	
	/**
	 * Width divided by height below 1.34 counts as tablet: 2048x1536 gives 1.333 (true), 1920x1080
	 * gives 1.778 (false); any portrait ratio under 1 is also true.
	 */
	public boolean isTablet() {
        DisplayMetrics dm = getMetrics();
        float d = (float) dm.widthPixels / dm.heightPixels;
        return (d <1.34f);
    }
	
	public DisplayMetrics getMetrics() 
	{
        // Reads the default display through the static activity instance, not this one.
        Display display = ((WindowManager) getGameActivity().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

	/**
	 * True only strictly between 1.34 and 1.74: 1280x800 gives 1.6 (true), 1920x1080 gives 1.778
	 * (false).
	 */
	public boolean isTabletWide(){
    DisplayMetrics dm = getMetrics();
    float d = (float) dm.widthPixels / dm.heightPixels;
    return (d > 1.34f && d<1.74f);
	}

	public ViewGroup getLayout() 
	{
		return mLayout;
	}
	
	/**
	 * Always sets the static unlock level from preferences, defaulting to 0; native code is told
	 * only when the level is above 0.
	 */
	public void loadUnlockState()
    {
		String UNLOCK_SKU = getPackageName() + ".unlock";
		int nUnlockState = m_SharedPreferences.getInt(UNLOCK_SKU, 0);

		if(nUnlockState > 0)
		{
			m_GameNativeMsgProcessor.pushMessage(1000, String.valueOf(nUnlockState));
		}

		m_nUnlockState = nUnlockState;
    }
	
	/**
	 * A null array reports one failure with an empty SKU. For each SKU a response code of 0 adds
	 * one to the purchase count, so two SKUs add 2.
	 */
	public void nativeCheckPurchase(int responseCode, String[] purchasedSkuArray)
	{
		if(purchasedSkuArray == null)
		{
			getGameActivity().m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(GameNativeMsgProcessor.IAPPurchaseState.FAILED), "");
			return;
		}
		
		String UNLOCK_SKU = getPackageName() + ".unlock";

		for(int i =0; i < purchasedSkuArray.length; ++i )
		{
			if(responseCode == 0)
			{
				int nPurchaseCount = m_SharedPreferences.getInt(m_PurchaseCount, 0) + 1;

				SharedPreferences.Editor editor = m_SharedPreferences.edit();
				editor.putInt(m_PurchaseCount, nPurchaseCount);
				editor.apply();
			}
			
			String purchasedSku = purchasedSkuArray[i];

			int nPurchaseState = GameNativeMsgProcessor.IAPPurchaseState.FromInAppBillingResponceCodeToAPPurchaseState(responseCode);
			try {
				// The unlock SKU is granted only from level 0: it sets level 2, tells native code,
				// saves and acknowledges it; if already unlocked, nothing at all is pushed for
				// that SKU.
				if(purchasedSku.equals(UNLOCK_SKU))
				{
					if(m_nUnlockState == 0)
					{
						m_nUnlockState = GameUnlockState.COLLECTORS_EDITION;
						m_GameNativeMsgProcessor.pushMessage(1000, String.valueOf(m_nUnlockState));
						m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(nPurchaseState), purchasedSku);
						SharedPreferences.Editor editor = m_SharedPreferences.edit();
						editor.putInt(UNLOCK_SKU, m_nUnlockState);
						editor.apply();
						m_BillingService.acknowledge(purchasedSku);
					}
				}
				else
				{
					m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(nPurchaseState), purchasedSku);
				}
			}catch (Exception e){
				e.printStackTrace();
				m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(GameNativeMsgProcessor.IAPPurchaseState.FAILED), "");
			}

		}
	}
	
	/**
	 * Ids 1 to 3 open a page and return its link; any other id opens nothing and returns an empty
	 * string.
	 */
	public String acceptAdsOffer(int id)
	{
		String link = "";
		
		switch(id)
		{
			case 1:
				showPage("https://app.adjust.com/TRACKER_TOKEN?campaign=test&creative=trailer");
				link = "https://app.adjust.com/TRACKER_TOKEN?campaign=test&creative=trailer";
				break;
			case 2:
		    	showPage("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		    	link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
		    	break;
			case 3:
		    	showPage("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		    	link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
		    	break;
		}
		
		return link;
	}
	
	public void showPage(String link) 
	{   
		 Intent showPageIntent = openIntentForUrl(link);
		 	 
		 safedk_GameActivity_startActivity(this, showPageIntent);	   
	    
	}
	
	/**
	 * Runs on the UI thread; the static flag is set after the first launch, so later calls do
	 * nothing while it stays true.
	 */
	void showMoreGames2()
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(m_bIsMoregamesShowed == false)
				{
					Intent intent = new Intent(GameActivity.this, MoreGames.class);	
					
					safedk_GameActivity_startActivity(GameActivity.this, intent);
					
					m_bIsMoregamesShowed  = true;
				}			
			}
		});
	}
	
	public String getGameName()
	{		
		return "Marshes";
	}
	
	/**
	 * Opens the page from a string resource, not from link; if no app can handle it, nothing
	 * happens.
	 */
	public void showMoreGames(String link)
	{	
		try 
		{	      
	        Intent moreGamesIntent = openIntentForUrl(getResources().getString(R.string.more_games_url_google));
	        safedk_GameActivity_startActivity(this, moreGamesIntent);        
	     } 
		catch(ActivityNotFoundException e) 
		{
			//nothing
	     }         
	}

	public void showDominiAppPage(String link)
	{	
		try 
		{	      
	        Intent moreGamesIntent = openIntentForUrl(getResources().getString(R.string.more_games_app_url_google));
	        safedk_GameActivity_startActivity(this, moreGamesIntent);        
	     } 
		catch(ActivityNotFoundException e) 
		{
			//nothing
	     }         
	}
	
	public void showProgressBar() {
		progressBarLayout.setVisibility(View.VISIBLE);
	}
	public void showZendesk() {
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(GameActivity.this, ZendeskActivity.class);
				safedk_GameActivity_startActivity(GameActivity.this, intent);
			}
		});
	}
	public void hideProgressBar() {
		progressBarLayout.setVisibility(View.GONE);
	}
	
    /**
     * End point of asset setup; it reveals the game view and lets it load its resources.
     */
    public void onObbResourceReady()
	{
    	mView.setVisibility(View.VISIBLE);

        mView.onObbResourceReady();

        // The start got through, so the next launch reports no failed start.
        m_SharedPreferences.edit().putInt(m_StartFailed, 0).apply();
	}
	
    
    /**
     * Writes only when the stored flag differs, so repeated calls with the same value skip the
     * preferences write.
     */
    public void setIsMoreGamesCacheReady(boolean isReady)
    {
    	boolean cacheIsReady = m_SharedPreferences.getBoolean(GameActivity.m_IsMoreGamesCacheReady, false);
    	
    	if(isReady!= cacheIsReady)
    	{
			SharedPreferences.Editor editor = m_SharedPreferences.edit();
			editor.putBoolean(GameActivity.m_IsMoreGamesCacheReady, isReady);
			editor.apply();
    	}
    }
    
    public void unlockGame(String sku) 
    {
    	// Depends on createMainGame having set m_BillingService; the empty string is passed as the
    	// second argument.
    	m_BillingService.purchase(sku, "");
    }
   
    /**
     * For each signing certificate of the named package, logs the Base64 of its SHA-1 digest.
     */
    private void printKeyHash()
	{
		try {
			for (Signature signature : getPackageManager().getPackageInfo("com.quanevo.mt6", PackageManager.GET_SIGNATURES).signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				Log.d(TAG, "KeyHash: " + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	private Intent openIntentForUrl(String url)
	{
		// Formatting with "%s" leaves a non-null URL unchanged. The flags keep the viewer out of
		// history and open it as a separate document task.
		Intent showPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s", url)));

		showPageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		return showPageIntent;
	}

	/**
	 * Sends through a chooser with the message/rfc822 type, an empty subject and an empty body.
	 */
	public void sendMail(String recipient) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{recipient});
		String subject = "";
		String message = "";
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT   , message);
		Intent mailIntent = Intent.createChooser(i, "Send mail...");
		safedk_GameActivity_startActivity(this, mailIntent);
	}

	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		mPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public boolean isAppRated(){
		return m_SharedPreferences.getInt("never_rate_dialog", 0) > 0;
	}

	/**
	 * Chooses one of three asset routes; only the last one, when no download is needed, marks
	 * resources ready at once.
	 */
	public void permissionIsGranted() {
		mView.onViewPermissionReady();
		Log.v("GameActivity", "ObbProvider type: " + ObbProvider.getObbProviderTypeString());
		if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE) {
			mObbDownloader = new GooglePlayObbDownloaderClient();
			mObbDownloader.onCreate();
		} else if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE_PLAY_ASSET_DELIVERY) {
			mPlayAssetDeliveryService = new PlayAssetDeliveryService(this);
			mPlayAssetDeliveryService.updateAssetState();
		} else {
			onObbResourceReady();
		}
	}

	/**
	 * Persists with commit only when the level changed, but always updates the static value.
	 */
	public void saveUnlockState(int nUnlockState) {
		String UNLOCK_SKU = getPackageName() + ".unlock";
		int previousUnlockState = m_SharedPreferences.getInt(UNLOCK_SKU, 0);
		if (previousUnlockState!= nUnlockState){
			SharedPreferences.Editor editor = m_SharedPreferences.edit();
			editor.putInt(UNLOCK_SKU, nUnlockState);
			editor.commit();
		}
		m_nUnlockState = nUnlockState;
	}

	/**
	 * Resets the stored and static level to 0 and consumes the unlock SKU, which needs a billing
	 * service created by createMainGame.
	 */
	public void deUnlockGame() {
		String UNLOCK_SKU = getPackageName() + ".unlock";
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putInt(UNLOCK_SKU, 0);
		editor.commit();
		m_BillingService.consume(UNLOCK_SKU);
		m_nUnlockState = 0;
	}

	public PlayAssetDeliveryService getPlayAssetDeliveryService() {
		return mPlayAssetDeliveryService;
	}

		/**
		 * Null until createMainGame runs, and stays null for store types other than the two
		 * handled there.
		 */
		public Billing getBillingService(){
			return m_BillingService;
		}

		/**
		 * Static, so it is shared by every instance and survives activity recreation within the
		 * same process.
		 */
		public static int m_nUnlockState;
}
