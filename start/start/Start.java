package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The start: does the host's part for the game under Robolectric. It starts the stand-in server,
 * launches GameActivity, creates each screen the app starts, lets the main looper run until the
 * game view shows, and prints what the app did.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		StandInServer.start();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("start: GameActivity created");
		for (int i = 0; i < 300 && game.mView.getVisibility() != View.VISIBLE; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started;
			while ((started = shadowOf(game).getNextStartedActivity()) != null)
			{
				System.out.println("start: started: " + started);
				if (started.getComponent() == null)
					continue;
				Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				Robolectric.buildActivity(screen, started).setup();
			}
		}
		System.out.println("start: game view " + (game.mView.getVisibility() == View.VISIBLE ? "visible" : "not visible"));
		GameNativeMsgProcessor.Message message;
		while ((message = game.m_GameNativeMsgProcessor.popMessage()) != null)
			System.out.println("start: message to the engine: " + message.m_nID + " " + Arrays.toString(message.m_Params));
	}
}
