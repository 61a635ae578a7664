/*
 * Checks the Zendesk support wiring that a launched GameActivity sets up. On launch a push token
 * is registered. No identity is set without stored user details, and one is built from a name and
 * e-mail saved in the "zendesk_user" preferences. ZendeskManager.show writes an info.json beside
 * the given profile file, holding the passed fields plus a Device entry, then starts
 * ZendeskActivity. Each of that screen's five buttons opens one Zendesk screen, and the request
 * screen receives the info.json path as its first file.
 */
package com.quanevo.bfg.placeholder.support.Zendesk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.support.Zendesk.ui.ZendeskActivity;
import com.quanevo.cc5.R;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import zendesk.chat.Chat;
import zendesk.core.Zendesk;
import zendesk.messaging.MessagingActivity;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class ZendeskManagerTest
{
	private GameActivity m_Game;

	@Before
	public void launch()
	{
		m_Game = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(m_Game).getNextStartedActivity() != null);
	}

	@Test
	public void initSetsIdentityOnlyWithStoredNameAndEmailAndRegistersPushToken()
	{
		assertNotNull(Chat.INSTANCE.providers().pushNotificationsProvider().getPushToken());
		assertNull(Zendesk.INSTANCE.getIdentity());
		m_Game.getSharedPreferences("zendesk_user", Context.MODE_PRIVATE).edit()
				.putString("name", "Ann").putString("email", "ann@example.org").commit();
		// The preferences are read at launch, so the identity only appears after this second
		// launch.
		launch();
		assertEquals("Ann <ann@example.org>", String.valueOf(Zendesk.INSTANCE.getIdentity()));
	}

	@Test
	public void showWritesInfoJsonAndSupportScreenReachesEachScreen() throws Exception
	{
		File profile = new File(m_Game.getFilesDir(), "save/profile.dat");
		// The profile's directory is created first, so show can write info.json into it.
		profile.getParentFile().mkdirs();
		ZendeskManager.show("{\"Level\":\"7\"}", profile.getPath());
		File info = new File(profile.getParent(), "info.json");
		JSONObject json = new JSONObject(FileUtils.readFileToString(info, "UTF-8"));
		assertEquals("7", json.getString("Level"));
		assertTrue(json.has("Device"));

		ZendeskActivity screen = Robolectric.buildActivity(ZendeskActivity.class,
				shadowOf(m_Game).getNextStartedActivity()).setup().get();
		int[] buttons = {R.id.helpCenterBtn, R.id.messagingBtn, R.id.requestBtn, R.id.requestListBtn, R.id.articleBtn};
		Class<?>[] screens = {HelpCenterActivity.class, MessagingActivity.class, RequestActivity.class,
				RequestListActivity.class, ViewArticleActivity.class};
		// Buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i.
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(m_Game).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == RequestActivity.class)
				assertEquals(info.getPath(), started.getStringArrayListExtra("files").get(0));
		}
	}
}
