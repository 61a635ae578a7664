/*
 * One test checks each JProxy device query against the state Robolectric reports or the test sets
 * up. This covers storage paths, the asset manager, connectivity, language, system info, the soft
 * keyboard, the screen-on flag and saving an image to the gallery. GameActivity must be launched
 * first, since calls such as the keyboard and screen-on ones act on its view.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.bfg.placeholder.PlayAssetDelivery.PlayAssetDeliveryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class JProxyTest
{
	@Test
	public void deviceCallsAnswerFromTheDevice() throws Exception
	{
		GameActivity a = GameActivityTest.launch().get();
		// Game data comes through the download screen; then the game view shows and takes focus.
		Robolectric.buildActivity(PlayAssetDeliveryUI.class).setup();
		// Two seconds of looper time lets the download screen finish and show the game view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Context app = App.getApp();
		String pkg = app.getPackageName();
		// Cached in statics that outlive earlier tests.
		JProxy.m_srDocumentsPath = JProxy.m_srExternalResourcesPath = "";
		// With the cached value empty, the documents path is read again from the app's files
		// directory.
		assertEquals(app.getFilesDir().getAbsolutePath(), JProxy.getDocumentsPath());
		File obb = new File(Environment.getExternalStorageDirectory(), "android/obb/" + pkg);
		// With no obb directory yet, the external resources path is empty; once the directory
		// exists with a file in it, its path is returned.
		assertEquals("", JProxy.getExternalResourcesPath());
		obb.mkdirs();
		assertTrue(new File(obb, "1024.pak").createNewFile());
		assertEquals(obb.getPath(), JProxy.getExternalResourcesPath());
		assertEquals("main.22." + pkg + ".obb", JProxy.getMainObbFileName());
		assertEquals(app.getApplicationInfo().sourceDir, JProxy.getApkPath());
		assertSame(a.getAssets(), JProxy.getAssetManager());

		// Robolectric reports a connection by default. Removing both network types and the active
		// network makes hasConnection false.
		assertTrue(JProxy.hasConnection());
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setActiveNetworkInfo(null);
		assertFalse(JProxy.hasConnection());
		// The language follows the JVM default locale, which this sets for the rest of the run.
		Locale.setDefault(Locale.FRANCE);
		assertEquals("fr", JProxy.getSystemLanguage());
		assertTrue(JProxy.getSystemInfo().contains("\nOS API Level: " + Build.VERSION.SDK_INT + "\n"));

		// Robolectric's getCurrentFocus returns only what a test sets.
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
		// With the decor view's focus set, show and hide toggle the soft input.
		JProxy.showVirtualKeyboard(true);
		assertTrue(keyboard.isSoftInputVisible());
		JProxy.showVirtualKeyboard(false);
		assertFalse(keyboard.isSoftInputVisible());
		JProxy.showVirtualKeyboard(true);
		// Shown again, then with no focused view the hide must still leave the keyboard hidden.
		shadowOf(a).setCurrentFocus(null);
		JProxy.showVirtualKeyboard(false);
		assertFalse(keyboard.isSoftInputVisible());
		// The sleep timer maps to keepScreenOn on the game view, inverted: disabling it keeps the
		// screen on.
		JProxy.DisableSleepTimer();
		assertTrue(a.mView.getKeepScreenOn());
		JProxy.EnableSleepTimer();
		assertFalse(a.mView.getKeepScreenOn());

		File shot = new File(JProxy.getExternalImagesPath(), "shot.png");
		// The third argument is the byte count, so only 1, 2, 3 of the four bytes are written, and
		// the file is handed to the media scanner.
		JProxy.setImageToGallery(shot.getPath(), new byte[] { 1, 2, 3, 4 }, 3);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(shot.toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
	}
}
