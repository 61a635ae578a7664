package com.quanevo.bfg.placeholder.utils;

import android.media.MediaScannerConnection;

import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.Util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a screenshot the game made and adds it to the device's pictures.
 */
public class ImageGallery
{
	private static final String TAG = "ImageGallery";
	//-----------------------------------------------------------------------------------
	public static void setImageToGallery(String srPath, byte[] data, int nSize)
	//-----------------------------------------------------------------------------------
	{
		// The first nSize bytes are the image file's content.
		try (FileOutputStream out = new FileOutputStream(srPath))
		{
			out.write(data, 0, nSize);
		}
		catch (IOException e)
		{
			Util.debugLog(TAG, "Cannot save " + srPath + ": " + e);
			return;
		}
		// The media scanner adds the file to MediaStore, where gallery apps find it.
		MediaScannerConnection.scanFile(App.getApp(), new String[] { srPath }, null, null);
	}
}
