/*
 * Makes sure the main OBB file is on the device before the game uses it. onCreate builds the
 * file's path and asks the downloader library whether a download is needed. If not, it tells the
 * game at once through onObbResourceReady; otherwise it creates and connects a client stub, so the
 * download service reports back through onDownloadStateChanged and onDownloadProgress. The stub
 * field is the shared state: the lifecycle methods connect or disconnect it only while it is
 * non-null, and completion disconnects and clears it before telling the game.
 */
package com.quanevo.bfg.placeholder.downloader;

import android.os.Environment;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.bfg.placeholder.Util;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

// For the GOOGLE provider the game's data is the main OBB file in the shared obb folder. When it is
// missing, the Play Store's download service fetches it; the game waits for its completion.
public class GooglePlayObbDownloaderClient implements IDownloaderClient
{
	private static final String TAG = "GooglePlayObbDownloaderClient";
	// null when no download is running.
	private IStub m_DownloaderClientStub;

	//-----------------------------------------------------------------------------------
	public void onCreate()
	//-----------------------------------------------------------------------------------
	{
		GameActivity ga = GameActivity.getGameActivity();
		// The path JProxy.getExternalResourcesPathMainObb gives the engine for this provider.
		File obbFile = new File(Environment.getExternalStorageDirectory() + "/android/obb/" + ga.getPackageName() + "/" + JProxy.getMainObbFileName());
		// When the library answers NO_DOWNLOAD_REQUIRED the stub stays null, so later onStart,
		// onResume and onStop calls do nothing.
		if (DownloaderClientMarshaller.startDownloadServiceIfRequired(obbFile) == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
		{
			ga.onObbResourceReady();
			return;
		}
		// The stub delivers the download service's callbacks to this object's IDownloaderClient
		// methods.
		m_DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this);
		m_DownloaderClientStub.connect();
	}
	//-----------------------------------------------------------------------------------
	public void onStart()
	//-----------------------------------------------------------------------------------
	{
		if (m_DownloaderClientStub != null)
			m_DownloaderClientStub.connect();
	}
	//-----------------------------------------------------------------------------------
	public void onResume()
	//-----------------------------------------------------------------------------------
	{
		if (m_DownloaderClientStub != null)
			m_DownloaderClientStub.connect();
	}
	//-----------------------------------------------------------------------------------
	public void onStop()
	//-----------------------------------------------------------------------------------
	{
		if (m_DownloaderClientStub != null)
			m_DownloaderClientStub.disconnect();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onDownloadStateChanged(int newState)
	//-----------------------------------------------------------------------------------
	{
		// Every other state, including failures and pauses, is only ignored, so the game hears of
		// completion and nothing else.
		if (newState != IDownloaderClient.STATE_COMPLETED)
			return;
		m_DownloaderClientStub.disconnect();
		// Clearing the field after disconnecting keeps onStart and onResume from reconnecting a
		// finished download.
		m_DownloaderClientStub = null;
		GameActivity.getGameActivity().onObbResourceReady();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onDownloadProgress(long overallProgress, long overallTotal)
	//-----------------------------------------------------------------------------------
	{
		// Integer percentage, multiplied before dividing so the result is not truncated to 0: 50
		// of 200 gives 50 * 100 / 200 = 25.
		Util.debugLog(TAG, "OBB download " + overallProgress * 100 / overallTotal + "%");
	}
}
