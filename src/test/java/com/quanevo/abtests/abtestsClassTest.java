/*
 * This test checks what A/B setup does when its fetch fails. It should log one AB_TEST_VALUE event
 * for each default test value, and only then call the completion callback once. After that,
 * lookups fall back to the defaults.
 */
package com.quanevo.abtests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class abtestsClassTest {
	@Test
	public void failedFetchReportsDefaultAbTestsThenCompletes() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).loggedEvents;
		// The analytics instance outlives tests, so events from earlier runs are cleared before
		// counting.
		events.clear();
		List<Integer> eventsAtComplete = new ArrayList<>();
		// The callback records how many events exist when it runs, so the list [2] shows both
		// reports came first and the callback ran once.
		abtestsClass.staticFields.initClass(activity, () -> { eventsAtComplete.add(events.size()); return Unit.INSTANCE; });
		// Runs the queued main-thread work, including the fetch's failure and the callback.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(2), eventsAtComplete);
		List<String> sent = new ArrayList<>();
		for (Pair<String, Bundle> e : events)
			for (String key : e.second.keySet()) sent.add(e.first + ":" + key + "=" + e.second.getString(key));
		assertEquals(Arrays.asList("AB_TEST_VALUE:AB_TEST_DIFFICULTY=normal", "AB_TEST_VALUE:AB_TEST_START_HINTS=3"), sent);
		assertEquals("120", abtestsClass.getValue("interstitial_interval_sec"));
	}
}
