/*
 * Maps the build's BuildConfig.STORE_PLATFORM string to one of two store types.
 */
package com.quanevo.bfg.placeholder;

import com.quanevo.cc5.BuildConfig;

/**
 * The store this build is made for, chosen by BuildConfig.STORE_PLATFORM.
 */
public class StorePlatform
{
	public enum StorePlatformType
	{
		GOOGLE_PLAY,
		AMAZON_APPSTORE
	}
	//-----------------------------------------------------------------------------------
	public static StorePlatformType getStorePlatformType()
	//-----------------------------------------------------------------------------------
	{
		// Exact, case-sensitive match: "AMAZON_APPSTORE" works; any other spelling throws
		// IllegalArgumentException.
		return StorePlatformType.valueOf(BuildConfig.STORE_PLATFORM);
	}
}
