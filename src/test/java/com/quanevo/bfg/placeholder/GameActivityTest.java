/*
 * These tests drive GameActivity through Robolectric. launch runs the whole setup and empties the
 * main looper, so messages and events from start-up are already there. drain pops the engine
 * messages queued in GameNativeMsgProcessor and turns each into "id params" text. The tests also
 * reuse static state such as the shared preferences across launches. They cover start-up counting,
 * back and exit, key routing, lifecycle observers, the background reminder and the advertising-id
 * report.
 */
package com.quanevo.bfg.placeholder;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanevo.bfg.placeholder.billing.ActivityObserver;
import com.quanevo.bfg.placeholder.notifications.NotificationsScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	static ActivityController<GameActivity> launch()
	{
		// setup runs create, start and resume; the idle after it runs what those steps posted.
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	// Engine messages, e.g. "1000 2"
	static List<String> drain(GameActivity a)
	{
		List<String> out = new ArrayList<>();
		// popMessage returns null once the queue is empty, so each drain consumes everything and a
		// later drain sees only newer messages. trim drops the trailing space of a message with no
		// params, so "1001 " becomes "1001".
		for (GameNativeMsgProcessor.Message m; (m = a.m_GameNativeMsgProcessor.popMessage()) != null; )
			out.add((m.m_nID + " " + String.join(" ", m.m_Params)).trim());
		return out;
	}

	@Test
	public void launchCreatesServicesSendsUnlockStateAndCountsStarts()
	{
		Context app = App.getApp();
		List<String> events = new ArrayList<>();
		FirebaseAnalytics.getInstance(app).loggedEvents.clear();
		// Seeded before launch: an unlock level of 2, expected back as message "1000 2", and a
		// recorded failed start, expected as one failed_start event.
		app.getSharedPreferences(GameActivity.class.getName(), 0).edit()
				.putInt(app.getPackageName() + ".unlock", 2).putInt(GameActivity.m_StartFailed, 1).commit();
		GameActivity a = launch().get();
		assertNotNull(a.getBillingService());
		assertNotNull(a.getVideoAdsManager());
		assertEquals(View.GONE, a.getLayout().getChildAt(1).getVisibility()); // the A/B setup's progress overlay
		assertTrue(drain(a).contains("1000 2"));
		a.onObbResourceReady();
		launch();
		// Two launches give a stored start count of 2. first_start and first_start_device_info are
		// still logged only once across both.
		assertEquals(2, GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartCountID, 0));
		// Read after both launches; the clear at the top limits the counts to this test.
		FirebaseAnalytics.getInstance(app).loggedEvents.forEach(e -> events.add(e.first));
		assertEquals(1, Collections.frequency(events, "failed_start"));
		assertEquals(1, Collections.frequency(events, "first_start"));
		assertEquals(1, Collections.frequency(events, "first_start_device_info"));
	}

	@Test
	public void backSendsQuitMessageAndExitSavesFirstRunFlag()
	{
		GameActivity a = launch().get();
		// Start-up messages are discarded so only the back action's messages are compared.
		drain(a);
		a.onBackPressed();
		assertEquals(asList("1001"), drain(a));
		// A back key down and up through dispatchKeyEvent yields a single 1001, the same as
		// onBackPressed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(asList("1001"), drain(a));
		// Robolectric's ShadowProcess records the kill rather than ending the test JVM, so the
		// checks below still run.
		JProxy.ExitGame();
		assertFalse(a.getSharedPreferences("activity_pref", 0).getBoolean("firstrun", true));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void keysReachInputProcessorButMenuIsConsumed()
	{
		GameActivity a = launch().get();
		List<Integer> keys = new ArrayList<>();
		// Down records the key code and up records its negative, so order and direction are both
		// visible.
		a.mView.m_GameInputProcessor = a.mView.new GameInputProcessor()
		{
			@Override public void onKeyDown(int key, KeyEvent e) { keys.add(key); }
			@Override public void onKeyUp(int key, KeyEvent e) { keys.add(-key); }
		};
		// Menu goes first, yet only A's down and up reach the processor.
		for (int key : new int[] { KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_A })
		{
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals(asList(KeyEvent.KEYCODE_A, -KeyEvent.KEYCODE_A), keys);
		// The activity reports the menu key as handled.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
	}

	private static ActivityObserver recorder(StringBuilder s)
	{
		// Each hook appends its name and a space; the space keeps one name from matching inside a
		// longer one.
		return new ActivityObserver()
		{
			@Override public void onStart() { s.append("start "); }
			@Override public void onResume() { s.append("resume "); }
			@Override public void onPause() { s.append("pause "); }
			@Override public void onStop() { s.append("stop "); }
			@Override public void onDestroy() { s.append("destroy "); }
			@Override public void onNewIntent(Intent i) { s.append("newIntent "); }
			@Override public void onActivityResult(int r, int c, Intent d) { s.append("result "); }
		};
	}

	@Test
	public void lifecycleReachesEveryObserver()
	{
		ActivityController<GameActivity> c = launch();
		StringBuilder s1 = new StringBuilder(), s2 = new StringBuilder();
		// Added after launch, so the first create, start and resume are not recorded; the cycle
		// below repeats start and resume.
		c.get().m_Observable.addObserver(recorder(s1));
		c.get().m_Observable.addObserver(recorder(s2));
		c.pause().stop().start().resume().newIntent(new Intent());
		c.get().onActivityResult(1, 0, null);
		c.pause().stop().destroy();
		for (String hook : "start resume pause stop destroy newIntent result".split(" "))
			assertTrue(hook, s1.indexOf(hook + " ") >= 0);
		// Both observers must see the same hooks in the same order.
		assertEquals(s1.toString(), s2.toString());
	}

	@Test
	public void reminderIsScheduledInBackgroundAndCancelledOnReturn()
	{
		ActivityController<GameActivity> c = launch();
		Context app = App.getApp();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Going to the background schedules an alarm, and coming back cancels it.
		c.pause().stop();
		assertNotNull(alarms.peekNextScheduledAlarm());
		c.start().resume();
		assertNull(alarms.peekNextScheduledAlarm());
		// The receiver is fired directly with an empty intent and should post exactly one
		// notification.
		new NotificationsScheduler.Receiver().onReceive(app, new Intent());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void advertisingIdIsReportedUnlessTrackingIsLimited()
	{
		List<Runnable> tasks = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the test decides when a request executes.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		GameActivity a = launch().get();
		// Tasks queued during start-up are dropped so only the ones below count.
		tasks.clear();
		// An "ERROR" result queues no request.
		a.new GetGAIDTask().onPostExecute("ERROR");
		assertTrue(tasks.isEmpty());
		a.new GetGAIDTask().onPostExecute("38400000-8cf0-11bd-b23e-10b96e40000d");
		assertEquals(1, tasks.size());
		// Running the request logs its URL under RequestToServer, carrying the id and the google
		// platform.
		tasks.get(0).run();
		assertTrue(ShadowLog.getLogsForTag("RequestToServer").get(0).msg.contains("?idfa_counter=38400000-8cf0-11bd-b23e-10b96e40000d&idfa_platform=google"));
	}
}
