/*
 * Launching GameActivity from a dynamic link stores the link's invitedBy value in the shared game
 * info. The activity's lifecycle drives the session_ analytics events: resume on start-up, then
 * pause, then end on destroy.
 */
package com.quanevo.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.dominiclub.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsWrapperTest {
	@Test
	public void launchPassesTheInviteOnAndSessionFollowsActivity() {
		List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents;
		events.clear();
		// Cleared first so the later check proves this launch set the value.
		Helper.staticFields.getM_gameInfo().setM_invitedBy("");
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.page.link/?link=https%3A%2F%2Fg.example%2F%3FinvitedBy%3DU42"));
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("U42", Helper.staticFields.getM_gameInfo().getM_invitedBy());

		game.pause().stop().destroy();
		List<String> session = new ArrayList<>();
		// Only session_ events are compared, since the launch logs others too.
		for (Pair<String, Bundle> e : events) if (e.first.startsWith("session_")) session.add(e.first);
		// Stop adds no session_ event: three lifecycle steps give exactly these three entries, in
		// this order.
		assertEquals(Arrays.asList("session_resume", "session_pause", "session_end"), session);
	}
}
