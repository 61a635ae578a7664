// Stand-in for Play Asset Delivery's pack status codes (only those the stand-in fetch reports).
package com.google.android.play.core.assetpacks;

public final class AssetPackStatus
{
	public static final int PENDING = 1;
	public static final int DOWNLOADING = 2;
	public static final int COMPLETED = 4;
}
