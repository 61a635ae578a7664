/*
 * Maps the build's BuildConfig.OBB_PROVIDER string to one of four game-data sources, and back to
 * its name.
 */
package com.quanevo.bfg.placeholder;

import com.quanevo.cc5.BuildConfig;

/**
 * Where this build takes its game data from, chosen by BuildConfig.OBB_PROVIDER.
 */
public class ObbProvider
{
	public enum ObbProviderType
	{
		INTERNAL_APK,
		EXTERNAL,
		GOOGLE,
		GOOGLE_PLAY_ASSET_DELIVERY
	}
	//-----------------------------------------------------------------------------------
	public static ObbProviderType getObbProviderType()
	//-----------------------------------------------------------------------------------
	{
		// valueOf matches the exact, case-sensitive constant name: "GOOGLE" gives GOOGLE, while
		// "google" or an unknown name throws IllegalArgumentException.
		return ObbProviderType.valueOf(BuildConfig.OBB_PROVIDER);
	}
	//-----------------------------------------------------------------------------------
	public static String getObbProviderTypeString()
	//-----------------------------------------------------------------------------------
	{
		// Returns the constant's name, so a valid BuildConfig value comes back unchanged.
		return getObbProviderType().name();
	}
}
