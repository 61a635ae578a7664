/*
 * These tests cover the asset download flow. Launching GameActivity starts PlayAssetDeliveryUI
 * while the game view stays invisible. The download then shows progress and a size in KB, and the
 * game view appears. The screen closes and the main asset path points into the app's assetpacks
 * directory. Files from a download stay for later launches in the same test. The UI's static
 * SetProgress, SetMessage and Hide methods update the screen directly, and its Timer thread must
 * end on destroy.
 */
package com.quanevo.bfg.placeholder.PlayAssetDelivery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.cc5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayAssetDeliveryServiceTest
{
	private static GameActivity launch()
	{
		GameActivity ga = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ga;
	}

	// The launch asks for the download screen; the test opens it as the system would.
	private static PlayAssetDeliveryUI openUI(GameActivity ga)
	{
		// Pops the intent the launch started and checks it is the download screen before building
		// that screen from it.
		Intent intent = shadowOf(ga).getNextStartedActivity();
		assertEquals(PlayAssetDeliveryUI.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PlayAssetDeliveryUI.class, intent).setup().get();
	}

	private static void idleFor(long ms)
	{
		// Advances the looper's virtual clock, running posts that are due by then; real-time
		// timers are not affected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// The UI's own Timer runs on real time: wait (5 s at most) for what its ticks do.
	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 100 rounds of 50 ms, about 5 s. Each idle runs what the timer posted to the main
		// thread.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Set<Thread> timerThreads()
	{
		// java.util.Timer names its threads "Timer-" plus a number. Comparing the sets before and
		// after the screen opens isolates its thread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
	}

	private static String text(PlayAssetDeliveryUI ui, int id)
	{
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	@Test
	public void launchDownloadsPackOnScreenThenShowsGame() throws Exception
	{
		GameActivity ga = launch();
		PlayAssetDeliveryUI ui = openUI(ga);
		idleFor(500);
		// Half a second in, progress has moved past 0%.
		assertNotEquals("0%", text(ui, R.id.etPercent));
		await(() -> text(ui, R.id.statusMessage).endsWith(" KB"));
		// The game stays hidden while the screen shows the download; two more seconds make it
		// visible.
		assertEquals(View.INVISIBLE, ga.mView.getVisibility());
		idleFor(2000);
		assertEquals(View.VISIBLE, ga.mView.getVisibility());
		await(ui::isFinishing);
		assertEquals(new File(ga.getFilesDir(), "assetpacks/game_assets/assets").getPath(), JProxy.getExternalResourcesPathMainObb());
	}

	@Test
	public void packOnDeviceShowsGameWithoutDownloadScreen()
	{
		// The first launch downloads the pack. The second finds it on the device, starts no
		// activity, and shows the game at once.
		openUI(launch());
		idleFor(2000);
		GameActivity ga = launch();
		assertNull(shadowOf(ga).getNextStartedActivity());
		assertEquals(View.VISIBLE, ga.mView.getVisibility());
	}

	@Test
	public void uiShowsProgressMessageDotsTipsAndHides() throws Exception
	{
		launch();
		Set<Thread> timers = timerThreads();
		ActivityController<PlayAssetDeliveryUI> screen = Robolectric.buildActivity(PlayAssetDeliveryUI.class).setup();
		PlayAssetDeliveryUI ui = screen.get();
		Set<Thread> timer = timerThreads();
		timer.removeAll(timers);
		// 40 percent shows as "40%" and sets the progress drawable's level to 4000 on Android's 0
		// to 10000 level scale.
		PlayAssetDeliveryUI.SetProgress(40);
		assertEquals("40%", text(ui, R.id.etPercent));
		assertEquals(4000, ((ImageView) ui.findViewById(R.id.line)).getDrawable().getLevel());
		PlayAssetDeliveryUI.SetMessage("Testing");
		await(() -> text(ui, R.id.statusMessage).equals("Testing"));
		// The dots grow over the timer's ticks.
		await(() -> text(ui, R.id.dots).startsWith(".."));
		String[] tips = ui.getResources().getStringArray(R.array.downloading_assets_tips_FREEMIUM);
		// The first tip from the array is shown first.
		assertEquals(tips[0], text(ui, R.id.fading_text_view));
		PlayAssetDeliveryUI.Hide();
		await(ui::isFinishing);
		// Once destroyed, its timer's thread ends.
		assertEquals(1, timer.size());
		screen.destroy();
		await(() -> timer.stream().noneMatch(Thread::isAlive));
	}
}
