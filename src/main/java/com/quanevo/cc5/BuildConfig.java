/**
 * Written by hand, as the Android Gradle plugin would generate it.
 */
package com.quanevo.cc5;

public final class BuildConfig {
	public static final boolean IRON_SOURCE_INTERSTITIAL = true;
	// The store and the game data source of this build (StorePlatform, ObbProvider)
	public static final String STORE_PLATFORM = "GOOGLE_PLAY";
	public static final String OBB_PROVIDER = "GOOGLE_PLAY_ASSET_DELIVERY";
}
