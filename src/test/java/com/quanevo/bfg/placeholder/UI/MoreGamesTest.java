/*
 * MoreGames fetches a page from StandInServer and shows it in a WebView, or closes.
 * MoreGamesHandler.publish sets what the server answers, and s_LastJson holds the last request
 * body. open writes the start count before creating the screen, since the screen reads it on
 * create. The cases checked are: a first start closes, a newer page replaces the cache, an older
 * or failed fetch shows the cache, and no content at all closes.
 */
package com.quanevo.bfg.placeholder.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import standin.MoreGamesHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest
{
	private GameActivity m_Game;

	@Before
	public void launch() throws Exception
	{
		StandInServer.start();
		m_Game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The empty loop below pops whatever the launch started, so later checks see only new
		// activities.
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(m_Game).getNextStartedActivity() != null);
	}

	private static MoreGames open(int startCount, Intent intent)
	{
		GameActivity.m_SharedPreferences.edit().putInt(GameActivity.m_StartCountID, startCount).commit();
		return Robolectric.buildActivity(MoreGames.class, intent).setup().get();
	}

	// The page it shows, or null when it closed.
	private static String shown(MoreGames more)
	{
		// isFinishing stands for "closed"; otherwise the data last loaded into the web view is
		// returned.
		return more.isFinishing() ? null : shadowOf((WebView) more.findViewById(R.id.web_more)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void opensOnceShowsFetchedPageAndReturnsToGame() throws Exception
	{
		MoreGamesHandler.publish("<p>Game A</p>", "2024-05-01 10:00:00");
		// Reset so that of the two calls below only the first opens the screen.
		GameActivity.m_bIsMoregamesShowed = false;
		// Package-private: the engine calls it through JNI.
		Method show = GameActivity.class.getDeclaredMethod("showMoreGames2");
		show.setAccessible(true);
		show.invoke(m_Game);
		show.invoke(m_Game);
		Intent intent = shadowOf(m_Game).getNextStartedActivity();
		assertEquals(MoreGames.class.getName(), intent.getComponent().getClassName());
		// The second call started nothing.
		assertNull(shadowOf(m_Game).getNextStartedActivity());

		MoreGames more = open(2, intent);
		assertTrue(shown(more).contains("Game A"));
		JSONObject sent = new JSONObject(MoreGamesHandler.s_LastJson);
		// The start count written by open is sent as launch_count, as a string.
		assertEquals("2", sent.getString("launch_count"));
		assertEquals("android", sent.getString("platform"));
		more.findViewById(R.id.to_game).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// Both the to_game button and back return to GameActivity.
		more.onBackPressed();
		assertEquals(GameActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerPageReplacesCacheOlderOrFailedFetchShowsCachedNoContentCloses() throws Exception
	{
		MoreGamesHandler.publish(null, null);
		// No page and nothing cached: the screen closes.
		assertNull(shown(open(2, null)));
		MoreGamesHandler.publish("<p>A</p>", "2024-05-01 10:00:00");
		// A start count of 1 closes even though a page is served.
		assertNull(shown(open(1, null)));
		assertTrue(shown(open(2, null)).contains("<p>A</p>"));
		MoreGamesHandler.publish("<p>Old</p>", "2024-04-01 10:00:00");
		// An older date keeps the cached page, and the request sends the cached updated_at.
		assertTrue(shown(open(2, null)).contains("<p>A</p>"));
		assertTrue(MoreGamesHandler.s_LastJson.contains("\"updated_at\":\"2024-05-01 10:00:00\""));
		MoreGamesHandler.publish("<p>New</p>", "2024-06-01 10:00:00");
		assertTrue(shown(open(2, null)).contains("<p>New</p>"));
		// A newer page replaces the cache and its date is stored.
		assertEquals("2024-06-01 10:00:00", GameActivity.m_SharedPreferences.getString(GameActivity.m_MoreGamesUpdated_at, ""));
		MoreGamesHandler.publish(null, null);
		assertTrue(shown(open(2, null)).contains("<p>New</p>"));

		// A server that stalls (8 s: it waits for the page it serves) counts as failed.
		MoreGamesHandler.publish("<p>Late</p>", "2024-07-01 10:00:00");
		CountDownLatch stalling = new CountDownLatch(1);
		// Holding MoreGamesHandler's class lock for 8 s stalls the server; the latch makes sure
		// the lock is held before the screen opens.
		Thread stall = new Thread(() -> {
			synchronized (MoreGamesHandler.class) {
				stalling.countDown();
				try { Thread.sleep(8000); } catch (InterruptedException e) { }
			}
		});
		stall.start();
		stalling.await();
		assertTrue(shown(open(2, null)).contains("<p>New</p>"));
		// Joined so the lock is released before other tests use the server.
		stall.join();
	}
}
