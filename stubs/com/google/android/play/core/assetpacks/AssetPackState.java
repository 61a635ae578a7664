// Stand-in for Play Asset Delivery's state of a pack being fetched: status and bytes so far.
package com.google.android.play.core.assetpacks;

public class AssetPackState
{
	private final int m_nStatus;
	private final long m_nDownloaded;
	private final long m_nTotal;

	AssetPackState(int status, long downloaded, long total)
	{
		m_nStatus = status;
		m_nDownloaded = downloaded;
		m_nTotal = total;
	}

	public int status()
	{
		return m_nStatus;
	}

	public long bytesDownloaded()
	{
		return m_nDownloaded;
	}

	public long totalBytesToDownload()
	{
		return m_nTotal;
	}
}
