// Stand-in for the Play Store's OBB download service and the client's way to it, without network:
// the service writes the main OBB file in steps posted on the main looper, telling the connected
// client the progress, then STATE_COMPLETED once the file is in place; a client that connects is
// told the current state at once.
package com.google.android.vending.expansion.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloaderClientMarshaller
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;
	private static final int CHUNK = 64 * 1024;
	private static final int CHUNKS = 4;
	private static final int STEP_MS = 200;
	private static IDownloaderClient s_Client;
	private static int s_nState;

	public static int startDownloadServiceIfRequired(File obbFile)
	{
		if (obbFile.exists())
			return NO_DOWNLOAD_REQUIRED;
		obbFile.getParentFile().mkdirs();
		File part = new File(obbFile.getPath() + ".part");
		part.delete();
		setState(IDownloaderClient.STATE_DOWNLOADING);
		step(obbFile, part, 1);
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client)
	{
		return new IStub()
		{
			public void connect()
			{
				s_Client = client;
				client.onDownloadStateChanged(s_nState);
			}

			public void disconnect()
			{
				if (s_Client == client)
					s_Client = null;
			}
		};
	}

	private static void step(final File obbFile, final File part, final int n)
	{
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			try (FileOutputStream out = new FileOutputStream(part, true))
			{
				out.write(new byte[CHUNK]);
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
			if (s_Client != null)
				s_Client.onDownloadProgress((long) n * CHUNK, (long) CHUNKS * CHUNK);
			if (n < CHUNKS)
				step(obbFile, part, n + 1);
			else if (part.renameTo(obbFile))
				setState(IDownloaderClient.STATE_COMPLETED);
		}, STEP_MS);
	}

	private static void setState(int state)
	{
		s_nState = state;
		if (s_Client != null)
			s_Client.onDownloadStateChanged(state);
	}
}
