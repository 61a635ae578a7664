// Stand-in for Play Asset Delivery's location of a pack on the device: its assets folder.
package com.google.android.play.core.assetpacks;

public class AssetPackLocation
{
	private final String m_AssetsPath;

	AssetPackLocation(String assetsPath)
	{
		m_AssetsPath = assetsPath;
	}

	public String assetsPath()
	{
		return m_AssetsPath;
	}
}
