// Stand-in for Play Asset Delivery's listener: told each state a fetched pack goes through.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener
{
	void onStateUpdate(AssetPackState state);
}
