/*
 * Drives the game's video-ad layer through JProxy, VideoAdsManager and the two ad services.
 * Results are checked by counting listener log lines and by reading the engine's message queue.
 * Main-looper time only moves through idleFor, so retries, reloads and progress-bar changes happen
 * only when a test lets time pass. A completed rewarded video shows up as engine message 8000.
 * Network state comes from Robolectric's ConnectivityManager shadow, and the IronSource test first
 * waits for ConnectionChecker to see the network.
 */
package com.quanevo.bfg.placeholder.videoAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.bfg.placeholder.videoAds.AppLovinMax.AppLovinMaxService;
import com.quanevo.bfg.placeholder.videoAds.IronSource.IronSourceService;
import com.quanevo.dominiclub.ConnectionChecker;
import com.quanevo.dominiclub.Helper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {
	private static final String MAX_INTERSTITIAL = "AppLovinMaxInterstitialListener";

	private static ActivityController<GameActivity> launch() {
		ActivityController<GameActivity> app = Robolectric.buildActivity(GameActivity.class).setup();
		// Runs the tasks due now, so ad setup posted during launch is finished before the test
		// acts.
		idleFor(0);
		return app;
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static long logged(String tag, String start) {
		// Counts log lines of one tag that start with the given text. Logs pile up over a test, so
		// the assertions compare running totals.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
	}

	// Takes every message the engine has waiting; true if one of them was `id`.
	private static boolean engineGot(int id) {
		boolean got = false;
		GameNativeMsgProcessor.Message m;
		// Keeps popping after a match, so the queue is empty afterwards and a later call sees only
		// newer messages.
		while ((m = GameActivity.getGameActivity().m_GameNativeMsgProcessor.popMessage()) != null)
			got |= m.m_nID == id;
		return got;
	}

	@Test
	public void interstitialShowsWhenLoadedReloadsAfterHideAndRetriesWithBackOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(cm);
		network.setActiveNetworkInfo(null); // offline at launch: the first loads fail
		launch();
		JProxy.showInterstitialAds();
		idleFor(2000);
		assertEquals(0, logged(MAX_INTERSTITIAL, "onAdDisplayed"));
		// With no network, two loads fail within the first two seconds and nothing is displayed.
		assertEquals(2, logged(MAX_INTERSTITIAL, "onAdLoadFailed"));

		network.setActiveNetworkInfo(online);
		// Back online, no load succeeds within 3900 ms but one has by 4100 ms, so the pending
		// retry runs on its back-off timer rather than when the network returns.
		idleFor(3900);
		assertEquals(0, logged(MAX_INTERSTITIAL, "onAdLoaded"));
		idleFor(200);
		assertEquals(1, logged(MAX_INTERSTITIAL, "onAdLoaded"));

		// Each show displays the loaded ad, and hiding it starts a new load. Two shows, with and
		// without a placement, therefore give two displays, two hides and two more loads: three in
		// total.
		JProxy.showInterstitialAds();
		idleFor(0);
		JProxy.showInterstitialAds("level_end");
		idleFor(0);
		assertEquals(2, logged(MAX_INTERSTITIAL, "onAdDisplayed"));
		assertEquals(2, logged(MAX_INTERSTITIAL, "onAdHidden"));
		assertEquals(3, logged(MAX_INTERSTITIAL, "onAdLoaded"));
	}

	@Test
	public void completedRewardedVideoSendsMessage8000() {
		launch();
		// No 8000 is pending after launch, so the 8000 checked below can only come from the video.
		assertFalse(engineGot(8000));
		JProxy.showVideoAds("level_end");
		idleFor(0);
		assertTrue(engineGot(8000));
	}

	@Test
	public void managerPassesPauseAndResumeToService() throws Exception {
		ActivityController<GameActivity> app = launch();
		List<String> calls = new ArrayList<>();
		VideoAdsService service = new AppLovinMaxService(app.get()) {
			@Override public void onPause() { calls.add("pause"); }
			@Override public void onResume() { calls.add("resume"); }
		};
		// Swaps the manager's private service by reflection, so the lifecycle calls it receives
		// can be recorded.
		Field field = VideoAdsManager.class.getDeclaredField("m_VideoAdsService");
		field.setAccessible(true);
		field.set(app.get().getVideoAdsManager(), service);
		// The activity's pause and resume must reach the service once each, in that order.
		app.pause().resume();
		assertEquals(Arrays.asList("pause", "resume"), calls);
	}

	@Test
	public void ironSourceShowsProgressBarUntilReadyAndRewardsVideo() throws Exception {
		GameActivity activity = launch().get();
		StandInServer.start();
		ConnectionChecker.Companion.startChecks();
		// ConnectionChecker works off the main thread, so the loop both sleeps real time and idles
		// the looper, for up to 100 rounds of 50 ms.
		for (int i = 0; i < 100 && !Helper.isInternetAvailable(activity); i++) {
			Thread.sleep(50);
			idleFor(50);
		}
		IronSourceService service = new IronSourceService(activity);
		service.Create();
		// The progress bar is the layout's second child. Hiding it first means its later
		// visibility comes from the service alone.
		View bar = activity.getLayout().getChildAt(1);
		activity.hideProgressBar();

		service.loadInterstitialAds();
		// Loading shows the bar at once and hides it when the posted work runs; loading alone
		// opens no ad.
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleFor(0);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(0, logged("IronSourceInterstitialListener", "onInterstitialAdOpened"));

		service.showInterstitialAds("level_end");
		service.showInterstitialAds();
		// Both show calls raise the bar, and after the looper runs, both have opened the ad.
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleFor(0);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(2, logged("IronSourceInterstitialListener", "onInterstitialAdOpened"));

		// Clears pending messages, so only the video's own 8000 can make the check pass.
		engineGot(8000);
		service.showVideoAds("level_end");
		idleFor(0);
		assertTrue(engineGot(8000));
	}
}
