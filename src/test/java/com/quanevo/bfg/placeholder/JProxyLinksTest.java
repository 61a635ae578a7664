/*
 * JProxy's link calls start a VIEW activity on the launched GameActivity, and each call is checked
 * by popping the next started intent. Store pages come from string resources, while showPage uses
 * its argument. acceptAdsOffer returns the link it opened, and an empty string when it opens
 * nothing. sendMail wraps a mail intent in a chooser.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanevo.cc5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JProxyLinksTest
{
	@Test
	public void linksOpenTheirPagesAndMailOpensChooser()
	{
		GameActivity ga = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity pops, so the empty loop below discards whatever the launch
		// started and each later pop belongs to the call just before it.
		ShadowActivity started = shadowOf(ga);
		while (started.getNextStartedActivity() != null);

		// The empty argument still opens the configured more-games page.
		JProxy.showMoreGames("");
		assertEquals(ga.getString(R.string.more_games_url_google), started.getNextStartedActivity().getDataString());
		JProxy.showDominiAppPage("");
		assertEquals(ga.getString(R.string.more_games_app_url_google), started.getNextStartedActivity().getDataString());
		JProxy.showPage("https://example.org/news");
		assertEquals("https://example.org/news", started.getNextStartedActivity().getDataString());
		String link = JProxy.acceptAdsOffer(1);
		assertEquals(link, started.getNextStartedActivity().getDataString());
		// Offer 7 returns an empty string and, as the next check shows, starts nothing.
		assertEquals("", JProxy.acceptAdsOffer(7));
		assertNull(started.getNextStartedActivity());

		JProxy.sendMail("help@example.org");
		Intent chooser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The address goes in EXTRA_EMAIL of the wrapped intent as a one-element array.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "help@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
