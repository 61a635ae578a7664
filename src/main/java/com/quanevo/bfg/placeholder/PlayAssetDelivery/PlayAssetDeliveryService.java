/*
 * Makes sure the game-data asset pack is on the device and tells GameActivity when it is.
 * updateAssetState reports ready at once if the pack already has a location. Otherwise it listens
 * for activity lifecycle events and shows the download screen. When that screen resumes, the
 * service swaps to an asset-pack state listener and starts the fetch. State updates are applied on
 * the UI thread to the screen's static setters, and completion hides the screen and calls
 * onObbResourceReady.
 */
package com.quanevo.bfg.placeholder.PlayAssetDelivery;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quanevo.bfg.placeholder.GameActivity;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStatus;

import java.util.Collections;

// The game's data is one asset pack delivered by Play Asset Delivery. While it downloads,
// PlayAssetDeliveryUI shows the progress; the game view is shown once the pack is on the device.
public class PlayAssetDeliveryService implements AssetPackStateUpdateListener, Application.ActivityLifecycleCallbacks
{
	/**
	 * Pack name as used by getPackLocation and fetch.
	 */
	private static final String ASSET_PACK = "game_assets";
	private final GameActivity m_Activity;
	private final AssetPackManager m_AssetPackManager;

	//-----------------------------------------------------------------------------------
	public PlayAssetDeliveryService(GameActivity activity)
	//-----------------------------------------------------------------------------------
	{
		m_Activity = activity;
		m_AssetPackManager = AssetPackManagerFactory.getInstance(activity);
	}
	//-----------------------------------------------------------------------------------
	public void updateAssetState()
	//-----------------------------------------------------------------------------------
	{
		// A non-null location means the pack is already installed, so no download screen is shown.
		if (m_AssetPackManager.getPackLocation(ASSET_PACK) != null)
		{
			m_Activity.onObbResourceReady();
			return;
		}
		// The fetch starts in onActivityResumed, once the download screen is up: its progress
		// goes straight into that screen's views.
		m_Activity.getApplication().registerActivityLifecycleCallbacks(this);
		m_Activity.showPlayAssetDeliveryUI();
	}
	//-----------------------------------------------------------------------------------
	public String getAssetsPathList()
	//-----------------------------------------------------------------------------------
	{
		// "" while the pack is not on the device.
		AssetPackLocation location = m_AssetPackManager.getPackLocation(ASSET_PACK);
		// The empty string is the not-ready value.
		return location != null ? location.assetsPath() : "";
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onActivityResumed(Activity activity)
	//-----------------------------------------------------------------------------------
	{
		// Other activities resuming, including GameActivity itself, are ignored.
		if (!(activity instanceof PlayAssetDeliveryUI))
			return;
		// Unregistering first means a later resume of the download screen starts no second fetch
		// and adds no second listener.
		m_Activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		m_AssetPackManager.registerListener(this);
		// Progress arrives in onStateUpdate.
		m_AssetPackManager.fetch(Collections.singletonList(ASSET_PACK));
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onStateUpdate(final AssetPackState state)
	//-----------------------------------------------------------------------------------
	{
		// Updates may arrive off the UI thread, and the screen's views must be touched on it.
		m_Activity.runOnUiThread(() -> {
			// Any other status leaves the screen as it is.
			switch (state.status())
			{
				case AssetPackStatus.PENDING:
					PlayAssetDeliveryUI.SetMessage("Waiting for download");
					break;
				case AssetPackStatus.DOWNLOADING:
					long done = state.bytesDownloaded(), total = state.totalBytesToDownload();
					// Integer division: 1,536,000 bytes shows as 1500 KB.
					PlayAssetDeliveryUI.SetMessage("Downloading " + done / 1024 + " of " + total / 1024 + " KB");
					// Example: 3,000,000 of 12,000,000 bytes gives 25; the product 100 * done is
					// computed as a long.
					PlayAssetDeliveryUI.SetProgress((int) (100 * done / total));
					break;
				case AssetPackStatus.COMPLETED:
					// The screen is hidden before the game view is told the data is ready.
					PlayAssetDeliveryUI.Hide();
					m_Activity.onObbResourceReady();
					break;
			}
		});
	}

	/**
	 * Required by ActivityLifecycleCallbacks; only onActivityResumed is used.
	 */
	@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
	@Override public void onActivityStarted(Activity activity) {}
	@Override public void onActivityPaused(Activity activity) {}
	@Override public void onActivityStopped(Activity activity) {}
	@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	@Override public void onActivityDestroyed(Activity activity) {}
}
