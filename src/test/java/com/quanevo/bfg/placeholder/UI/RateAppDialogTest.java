/*
 * JProxy.rateDialog opens RateAppDialog until the app counts as rated, and after that it opens
 * nothing. Rate opens the store page when it can and the web page otherwise. Later closes the
 * dialog and bumps m_RateCount. Never marks the app as rated. Every button closes the dialog.
 */
package com.quanevo.bfg.placeholder.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.cc5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest
{
	private GameActivity m_Game;

	@Before
	public void launch()
	{
		m_Game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The empty loop below pops what the launch started, so open and click see only their own
		// activities.
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(m_Game).getNextStartedActivity() != null);
	}

	// null when JProxy.rateDialog opens nothing.
	private RateAppDialog open()
	{
		JProxy.rateDialog();
		Intent intent = shadowOf(m_Game).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(RateAppDialog.class, intent).setup().get();
	}

	// The page the button opened, if any.
	private String click(RateAppDialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
		assertTrue(dialog.isFinishing());
		Intent page = shadowOf(m_Game).getNextStartedActivity();
		return page == null ? null : page.getDataString();
	}

	@Test
	public void rateOpensStorePageOrElseWebPageAndStopsTheDialog()
	{
		assertEquals(m_Game.getString(R.string.rate_game_inapp_url_google), click(open(), R.id.rateBtn));
		// Rating marks the app as rated, so rateDialog opens nothing after that.
		assertTrue(JProxy.isAppRated());
		assertNull(open());

		String web = m_Game.getString(R.string.rate_game_url_google);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "org.example.browser";
		shadowOf(m_Game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With checkActivities on, Robolectric throws when no activity resolves an intent. Only
		// the web URL resolves, to the added browser, so the rate button falls back to it. The
		// dialog is built directly because rateDialog now opens nothing.
		shadowOf(m_Game.getApplication()).checkActivities(true);
		assertEquals(web, click(Robolectric.buildActivity(RateAppDialog.class).setup().get(), R.id.rateBtn));
	}

	@Test
	public void laterClosesAndCountsNeverStopsForGood()
	{
		assertNull(click(open(), R.id.laterBtn));
		// Later counts one postponement without rating.
		assertEquals(1, GameActivity.m_SharedPreferences.getInt(GameActivity.m_RateCount, 0));
		assertFalse(JProxy.isAppRated());
		assertNull(click(open(), R.id.neverBtn));
		// Never marks the app as rated, which stops the dialog for good.
		assertTrue(JProxy.isAppRated());
		assertNull(open());
	}
}
