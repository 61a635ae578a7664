/*
 * Static entry points that answer path, device and network queries and pass game requests (rating,
 * billing, ads, unlock state, screen wake, keyboard, gallery) to the running GameActivity or App
 * singleton. Two static string caches hold the documents path and the external resources path once
 * a lookup has succeeded. The main OBB path is built from getMainObbFileName and the current
 * ObbProvider type, so both must agree on the provider. Methods that reach
 * GameActivity.getGameActivity() need that activity to exist. View and gallery work is posted to
 * its UI thread with runOnUiThread instead of being run on the caller's thread.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.bfg.placeholder.utils.ImageGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class JProxy 
{
	class AdsType
	{
		public static final int Trailer   = 0x01;
		public static final int Banner    = 0x02;
		public static final int GameEndRegistered = 0x03;
	};

	/**
	 * Cache for getDocumentsPath; the empty string means it has not been resolved yet.
	 */
	public static String m_srDocumentsPath = "";
	/**
	 * Cache for getExternalResourcesPath. It stays empty when no storage root holds the marker
	 * file, so every call scans the storage list again until one does.
	 */
	public static String m_srExternalResourcesPath = "";
	//-----------------------------------------------------------------------------------
	public static boolean checkIfFileExist(String srFileName)
	//-----------------------------------------------------------------------------------
	{
		File file = new File(srFileName);
		// Gives true only for an existing plain file; a directory with the same name gives false.
		if (file.exists() && !file.isDirectory())
			return true;
		else
			return false;
	}
	//-----------------------------------------------------------------------------------
	public static String getExternalImagesPath()
	//-----------------------------------------------------------------------------------
	{
		// mkdir makes only one level, so Pictures is created before Pictures/Marshes. The result
		// always ends in a slash, so callers can append a bare file name, for example
		// "<external>/Pictures/Marshes/shot.png".
		String rst = Environment.getExternalStorageDirectory().toString();
		File photos = new File(rst + "/Pictures");
		if (!photos.exists())
			photos.mkdir();
		photos = new File(rst + "/Pictures/Marshes");
		if (!photos.exists())
			photos.mkdir();
		rst += "/Pictures/Marshes";
		rst += "/";
		return rst;
	}
	//-----------------------------------------------------------------------------------
	public static String getExternalResourcesPathMainObb()
	//-----------------------------------------------------------------------------------
	{
		String rst = "";

		// INTERNAL_APK returns only the file name. EXTERNAL and GOOGLE return a full path under
		// external storage. Play Asset Delivery returns the service's asset path list. Any other
		// provider type leaves the result as "".
		ObbProvider.ObbProviderType providerType = ObbProvider.getObbProviderType();
		if (providerType == ObbProvider.ObbProviderType.INTERNAL_APK)
		{
			rst = getMainObbFileName();
		}
		else
			if (providerType == ObbProvider.ObbProviderType.EXTERNAL ||
				providerType == ObbProvider.ObbProviderType.GOOGLE)
			{
				App app   = App.getApp();
				String srFileName = getMainObbFileName();
				// For package p with name main.22.p.obb this gives
				// "<external>/android/obb/p/main.22.p.obb".
				rst = Environment.getExternalStorageDirectory().toString() + "/android/obb/" + app.getPackageName() + "/" + srFileName;
			}
			else
				if (providerType == ObbProvider.ObbProviderType.GOOGLE_PLAY_ASSET_DELIVERY)
					rst = GameActivity.getGameActivity().getPlayAssetDeliveryService().getAssetsPathList();
		return rst;
	}
	//-----------------------------------------------------------------------------------
	public static String getExternalResourcesPath()
	//-----------------------------------------------------------------------------------
	{
		// A non-empty cache is returned without scanning storage again.
		if (!m_srExternalResourcesPath.isEmpty())
			return m_srExternalResourcesPath;
		App app = App.getApp();
		String packageName = app.getPackageName();

		// Storage roots are checked in list order and the first one whose
		// "<root>/android/obb/<package>" holds a file named 1024.pak wins; the cached path has no
		// trailing slash.
		List<StorageUtils.StorageInfo> storage_list = StorageUtils.getStorageList();
		for (int i = 0; i < storage_list.size(); i++) 
		{
			String rst = storage_list.get(i).path;
			rst += "/android/obb/" + packageName;

			if(checkIfFileExist(rst + "/1024.pak"))
			{
				m_srExternalResourcesPath = rst;
				break;
			}
		} 
		// This is still "" when no root matched.
		return m_srExternalResourcesPath;
	}
	//-----------------------------------------------------------------------------------
	public static String getApkPath()
	//-----------------------------------------------------------------------------------
	{
		App app    = App.getApp();
		PackageManager packageManager = app.getPackageManager();
		// Walks the installed application list looking for this package, compared ignoring case,
		// and returns its sourceDir, the installed APK path. It returns null when no entry
		// matches.
		List<ApplicationInfo> apps    = packageManager.getInstalledApplications(0);
		for(ApplicationInfo i : apps)
		{
			if(i.packageName.equalsIgnoreCase(app.getPackageName()))
				return i.sourceDir;
		}
		return null;
	}
	//-----------------------------------------------------------------------------------
	public static AssetManager getAssetManager()
	//-----------------------------------------------------------------------------------
	{
		// The asset manager comes from the current game activity rather than from App.
		GameActivity gameActivity = GameActivity.getGameActivity();
		return gameActivity.getAssets();
	}
	//-----------------------------------------------------------------------------------
	public static void rateGame()
	//-----------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.rateApp();
	}
	//-----------------------------------------------------------------------------------
	public static String getDocumentsPath()
	//-----------------------------------------------------------------------------------
	{
		// Once set, the app-private files directory path is returned from the cache without asking
		// App again.
		if (!m_srDocumentsPath.isEmpty())
			return m_srDocumentsPath;

		App app = App.getApp();
		File filesDir = app.getFilesDir();
		m_srDocumentsPath = filesDir.getAbsolutePath();
        return m_srDocumentsPath;
	}
	//-----------------------------------------------------------------------------------
	public static String getMainObbFileName() 
	//-----------------------------------------------------------------------------------
	{
		// Starts empty, so a failed package lookup makes the method return "".
		String file_name = "";
		try 
		{
			App app    = App.getApp();
			PackageManager pm = app.getPackageManager();
			String package_name = app.getPackageName();
			PackageInfo pi;
			pi = pm.getPackageInfo(package_name,0);

			int version = pi.versionCode;

			String format = "obb";
			String version_str = Integer.toString(22);

			ObbProvider.ObbProviderType providerType = ObbProvider.getObbProviderType();
			// The provider type picks both the extension and the separator. INTERNAL_APK gives
			// "jet" and underscores, while other types keep dots and use "obb".
			if (providerType == ObbProvider.ObbProviderType.INTERNAL_APK)
				format = "jet";

			//main.[Main version of your package].[your package name].obb
			file_name = "main." + version_str + "." + package_name;
			// The dots are replaced before the extension is appended, so the extension's own dot
			// is kept. For package a.b, INTERNAL_APK gives "main_22_a_b.jet", and other types give
			// "main.22.a.b.obb".
			if (providerType == ObbProvider.ObbProviderType.INTERNAL_APK)
				file_name = file_name.replace('.','_');
			file_name += "." + format;
		}
		
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        e.printStackTrace();
	    }		
	    
		return file_name;
	}
    //-----------------------------------------------------------------------------------
    public static boolean hasConnection()
    //-----------------------------------------------------------------------------------
    {
        // Checks Wi-Fi, then mobile, then the active network, and returns true at the first one
        // that is connected. Each lookup may yield null, which counts as not connected. The result
        // is false only when all three fail.
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }	
	//-----------------------------------------------------------------------------------
	public static void ExitGame()
	//-----------------------------------------------------------------------------------
	{
		GameActivity.getGameActivity().ExitGame();
	}
	//-----------------------------------------------------------------------------------
	public static String getSystemLanguage()
	//-----------------------------------------------------------------------------------
	{
		// Returns only the language code of the default locale, such as "en", without the country.
		return Locale.getDefault().getLanguage();
	}
	//-----------------------------------------------------------------------------------
	public static boolean isAppRated()
	//-----------------------------------------------------------------------------------
	{
		return GameActivity.getGameActivity().isAppRated();
	}
	//-----------------------------------------------------------------------------------
	public static String getSystemInfo()
	//-----------------------------------------------------------------------------------
	{
		// Builds a header line followed by one "label: value" line per field. A missing system
		// property shows up as the text "null" through string concatenation.
		StringBuilder result = new StringBuilder ();

		result.append("System info:\n");
		result.append("OS vendor: " + System.getProperty("java.vendor"));
		result.append("\nOS vendor url: " + System.getProperty("java.vendor.url"));
		result.append("\nOS name: " + System.getProperty("os.name"));
		result.append("\nOS architecture: " + System.getProperty("os.arch"));
		result.append("\nOS kernel version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")");
		result.append("\nOS codename : " + Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE);
		result.append("\nOS API Level: " + Build.VERSION.SDK_INT);
		result.append("\nManufacturer: " + Build.MANUFACTURER);
		result.append("\nDevice: " + Build.DEVICE);
		result.append("\nModel (Product): " + Build.MODEL + " (" + Build.PRODUCT + ")");
		return result.toString ();
	}
	//-----------------------------------------------------------------------------------
	public static void rateDialog()
	//-----------------------------------------------------------------------------------
	{
		GameActivity.getGameActivity().rateDialog();
	}
	//-----------------------------------------------------------------------------------
	public static void sendMail(String srReport)
	//-----------------------------------------------------------------------------------
	{
		GameActivity.getGameActivity().sendMail(srReport);
	}
    //-----------------------------------------------------------------------------------
    public static void unlockGame(String refMessage)
    //-----------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.unlockGame(refMessage);
	}
    //-----------------------------------------------------------------------------------
    public static void deUnlockGame()
    //-----------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.deUnlockGame();
	}
	//-----------------------------------------------------------------------------------
	public static int getGameUnlockState()
	//-----------------------------------------------------------------------------------
	{
		// Reads the activity's field directly, so the value is whatever the activity holds at call
		// time.
		return GameActivity.getGameActivity().m_nUnlockState;
	}
	//-----------------------------------------------------------------------------------
	public static void DisableSleepTimer()
	//-----------------------------------------------------------------------------------
	{
		// setKeepScreenOn touches a view, so it is posted to the UI thread. This method keeps the
		// screen awake, and EnableSleepTimer clears the flag so the device can sleep again.
		GameActivity.getGameActivity().runOnUiThread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	        	GameActivity.getGameActivity().mView.setKeepScreenOn(true); // keeps screen on
	        }
	    });
		
	}
	//-----------------------------------------------------------------------------------
	public static void EnableSleepTimer()
	//-----------------------------------------------------------------------------------
	{
		GameActivity.getGameActivity().runOnUiThread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	        	GameActivity.getGameActivity().mView.setKeepScreenOn(false);
	        }
	    });
		
	}
    //-----------------------------------------------------------------------------------
    public static void saveUnlockState(int nState)
    //-----------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.saveUnlockState(nState);
	}
    //-----------------------------------------------------------------------------------
    public static void acknowledgePurchaseItem(String srPurchase)
    //-----------------------------------------------------------------------------------
    {
		GameActivity ga = GameActivity.getGameActivity();
		ga.getBillingService().acknowledge(srPurchase);
    }
    //-----------------------------------------------------------------------------------
    public static void consumePurchaseItem(String srPurchase)
    //-----------------------------------------------------------------------------------
    {
		GameActivity ga = GameActivity.getGameActivity();
		ga.getBillingService().consume(srPurchase);
    }    
	//-----------------------------------------------------------------------------------
	public static void requestPurchaseItemInfo(String srIDList)
	//-----------------------------------------------------------------------------------
	{
        // Splits on ";", and StringTokenizer skips empty tokens, so "a;;b;" yields ["a","b"]. An
        // empty input still sends an empty array to requestDetails.
        StringTokenizer tokenizer = new StringTokenizer(srIDList, ";");
        List<String> tokens = new ArrayList<>(tokenizer.countTokens());

        while (tokenizer.hasMoreTokens())
            tokens.add(tokenizer.nextToken());

        String[] items = tokens.toArray(new String[tokens.size()]);

        GameActivity ga = GameActivity.getGameActivity();
		ga.getBillingService().requestDetails(items);
	}
	//-----------------------------------------------------------------------------------
	public static void startPurchaseItem(String strProductID, String strItemType, String strDeveloperPayload, String strSkuDetails)
	//-----------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.getBillingService().purchase(strProductID, "");
	}
	//----------------------------------------------------------------------------------------
	public static void showPage(String srURL)
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.showPage(srURL);
	}
	//----------------------------------------------------------------------------------------
	public static void showMoreGames(String srURL)
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.showMoreGames(srURL);
	}
	//----------------------------------------------------------------------------------------
	public static void showDominiAppPage(String srURL)
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.showDominiAppPage(srURL);
	}
	//----------------------------------------------------------------------------------------
	public static String acceptAdsOffer(int nAds)
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		return ga.acceptAdsOffer(nAds);
	}
	//----------------------------------------------------------------------------------------
	public static void showInterstitialAds(String srURL)
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.getVideoAdsManager().showInterstitialAds(srURL);
	}	
	//----------------------------------------------------------------------------------------
	public static void showInterstitialAds()
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.getVideoAdsManager().showInterstitialAds();
	}
	//----------------------------------------------------------------------------------------
	public static void showVideoAds(String srURL)
	//----------------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		ga.getVideoAdsManager().showVideoAds(srURL);
	}
	//----------------------------------------------------------------------------------------
	public static void setImageToGallery(String srFileName, byte[] refData, int nSize)
	//----------------------------------------------------------------------------------------
	{
		// The byte array is shared, not copied, so writes to it before the UI thread runs are seen
		// by the gallery call.
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			// Runs later on the UI thread, so setImageToGallery returns before the image is
			// stored.
			public void run() {
				ImageGallery.setImageToGallery(srFileName, refData, nSize);
			}
		});
	}
	//----------------------------------------------------------------------------------------
	public static void showVirtualKeyboard(Boolean bShow)
	//----------------------------------------------------------------------------------------
	{
		// Showing forces the soft keyboard via toggle. Hiding uses the window token of whichever
		// view has focus in the game activity, or of its window when nothing has focus.
		InputMethodManager imm = (InputMethodManager) App.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (bShow)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		else
		{
			View view = GameActivity.getGameActivity().getCurrentFocus();
			if (view == null)
				view = GameActivity.getGameActivity().getWindow().getDecorView();

			// The decor view fallback ensures a window token is available even when no view has
			// focus.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
