/*
 * Checks how helperFuncs.openInMarket picks its link. With checkActivities on, Robolectric only
 * starts intents that some registered activity resolves, so the test adds handlers one link at a
 * time. When only the web page resolves, the started intent carries the https link. Once the
 * market link resolves as well, the market link wins. The test also pins the package name reported
 * by getAppPkg.
 */
package com.quanevo.bfg.placeholder.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class helperFuncsTest {
	@Test
	public void opensTheMarketElseTheWebPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Turns on activity resolution checks, so only links with a registered handler can be
		// started and openInMarket must choose one that resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		String market = "market://details?id=com.x", web = "https://play.google.com/store/apps/details?id=com.x";
		handle(activity, web);
		helperFuncs.openInMarket(activity, "com.x");
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
		handle(activity, market);
		helperFuncs.openInMarket(activity, "com.x");
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("com.quanevo.cc5", helperFuncs.getAppPkg());
	}

	private static void handle(Activity activity, String link) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Registers a bare activity as a VIEW handler for exactly this URI, which is enough for
		// the package manager to resolve it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
	}
}
