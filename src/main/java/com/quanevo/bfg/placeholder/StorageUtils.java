package com.quanevo.bfg.placeholder;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storage roots: the primary external storage first, then each further volume
 * (e.g. an SD card) that is mounted.
 */
public class StorageUtils
{
	public static class StorageInfo
	{
		public final String path;

		StorageInfo(String srPath)
		{
			path = srPath;
		}
	}
	//-----------------------------------------------------------------------------------
	public static List<StorageInfo> getStorageList()
	//-----------------------------------------------------------------------------------
	{
		List<StorageInfo> list = new ArrayList<>();
		list.add(new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath()));

		// Entry 0 is the app's folder on the primary storage, listed above; the others are
		// "<root>/Android/data/<package>/files" on further volumes, null for one not mounted.
		File[] appDirs = App.getApp().getExternalFilesDirs(null);
		for (int i = 1; i < appDirs.length; i++)
		{
			if (appDirs[i] == null)
				continue;
			String srPath = appDirs[i].getAbsolutePath();
			int nEnd = srPath.indexOf("/Android/data/");
			list.add(new StorageInfo(nEnd > 0 ? srPath.substring(0, nEnd) : srPath));
		}
		return list;
	}
}
