// Stand-in for the Play Store OBB download service's client callbacks: state and progress.
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient
{
	int STATE_DOWNLOADING = 4;
	int STATE_COMPLETED = 5;

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(long overallProgress, long overallTotal);
}
