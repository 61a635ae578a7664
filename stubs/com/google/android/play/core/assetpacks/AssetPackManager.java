// Stand-in for Play Asset Delivery's pack manager, without network: a pack lives in
// <files dir>/assetpacks/<pack>/assets. fetch() writes the pack's content in steps posted on the
// main looper and tells the listeners PENDING, then DOWNLOADING with the bytes so far, then
// COMPLETED once the folder is in place.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssetPackManager
{
	private static final int CHUNK = 64 * 1024;
	private static final int CHUNKS = 4;
	private static final int STEP_MS = 200;
	private final File m_PacksDir;
	private final List<AssetPackStateUpdateListener> m_Listeners = new ArrayList<>();
	private final Handler m_Handler = new Handler(Looper.getMainLooper());

	AssetPackManager(Context context)
	{
		m_PacksDir = new File(context.getFilesDir(), "assetpacks");
	}

	// null while the pack is not (fully) on the device.
	public AssetPackLocation getPackLocation(String packName)
	{
		File assets = new File(m_PacksDir, packName + "/assets");
		return assets.isDirectory() ? new AssetPackLocation(assets.getPath()) : null;
	}

	public void registerListener(AssetPackStateUpdateListener listener)
	{
		m_Listeners.add(listener);
	}

	public void fetch(List<String> packNames)
	{
		for (String packName : packNames)
			step(packName, 0);
	}

	// Step 0 starts an empty download folder, steps 1..CHUNKS each add a chunk to the pack's file,
	// the last step renames the folder to "assets".
	private void step(final String packName, final int n)
	{
		m_Handler.postDelayed(() -> {
			File pack = new File(m_PacksDir, packName);
			File download = new File(pack, "download");
			File file = new File(download, "1024.pak");
			int status = AssetPackStatus.DOWNLOADING;
			if (n == 0)
			{
				download.mkdirs();
				file.delete();
				status = AssetPackStatus.PENDING;
			}
			else if (n <= CHUNKS)
			{
				try (FileOutputStream out = new FileOutputStream(file, true))
				{
					out.write(new byte[CHUNK]);
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}
			else
			{
				download.renameTo(new File(pack, "assets"));
				status = AssetPackStatus.COMPLETED;
			}
			AssetPackState state = new AssetPackState(status, (long) Math.min(n, CHUNKS) * CHUNK, (long) CHUNKS * CHUNK);
			for (AssetPackStateUpdateListener listener : m_Listeners)
				listener.onStateUpdate(state);
			if (status != AssetPackStatus.COMPLETED)
				step(packName, n + 1);
		}, STEP_MS);
	}
}
