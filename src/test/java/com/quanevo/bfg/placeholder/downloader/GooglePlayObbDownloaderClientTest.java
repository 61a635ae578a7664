/*
 * Checks that the game view becomes visible once the OBB download is complete. This happens after
 * a download finishes, and immediately when a new client finds the files already present. The
 * client is created on its own and drives the GameActivity built first, whose view starts
 * invisible. Only the client's completion handling makes the view visible, and a stopped client
 * defers it until onResume.
 */
package com.quanevo.bfg.placeholder.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quanevo.bfg.placeholder.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayObbDownloaderClientTest
{
	@Test
	public void gameReadyAfterObbDownloadOrAtOnceWhenObbIsThere()
	{
		GameActivity ga = Robolectric.buildActivity(GameActivity.class).setup().get();
		GooglePlayObbDownloaderClient client = new GooglePlayObbDownloaderClient();
		client.onCreate();
		assertEquals(View.INVISIBLE, ga.mView.getVisibility());
		// A stopped client is not told of the completion until it starts again.
		client.onStop();
		// Two seconds of main-looper time let the download complete while the client is stopped,
		// yet the view stays hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, ga.mView.getVisibility());
		client.onResume();
		assertEquals(View.VISIBLE, ga.mView.getVisibility());

		ga.mView.setVisibility(View.INVISIBLE);
		// A second client finds the files left by the first download and shows the view during
		// onCreate, with no looper time passing.
		new GooglePlayObbDownloaderClient().onCreate();
		assertEquals(View.VISIBLE, ga.mView.getVisibility());
	}
}
