/*
 * A single runtime-permission request is followed through each answer the system can give.
 * m_Callback logs which hook the permission helper calls; its true returns let the helper go on
 * asking. answer feeds a result to the last recorded request, so each answer must follow a
 * request. The order is: asked, refused with a rationale, refused for good, then granted.
 */
package com.quanevo.bfg.placeholder;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest
{
	private static final String P = Manifest.permission.READ_EXTERNAL_STORAGE;
	private final List<String> m_Calls = new ArrayList<>();
	private final PermissionCallback m_Callback = new PermissionCallback()
	{
		public void onPermissionsGranted() { m_Calls.add("granted"); }
		public boolean onPermissionPreviouslyDenied(String p) { m_Calls.add("denied before"); return true; }
		public boolean onPermissionDisabled(String p) { m_Calls.add("blocked"); return true; }
	};

	// The system answers the last request; GameActivity.onRequestPermissionsResult gets it.
	private static void answer(ShadowActivity shadow, int nResult)
	{
		// Popping the request intent and returning it with the framework's result extras is how
		// Robolectric delivers a permission answer.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { P })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { nResult }));
	}

	@Test
	public void requestIsAskedDeniedBlockedThenGranted()
	{
		GameActivity a = GameActivityTest.launch().get();
		ShadowActivity shadow = shadowOf(a);
		// Not yet granted, so a system request goes out and no hook runs.
		a.mPermissions.getPermission(P, m_Callback);
		assertArrayEquals(new String[] { P }, shadow.getLastRequestedPermission().requestedPermissions);
		assertTrue(m_Calls.isEmpty());
		// Refused, with a rationale: the callback decides to ask again.
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(P, true);
		answer(shadow, PackageManager.PERMISSION_DENIED);
		assertEquals(asList("denied before"), m_Calls);
		// Refused for good: asked through the app's settings alone, since the system refuses a request.
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(P, false);
		// Kept so the check below can show no new system request was made after the final refusal.
		Object asked = shadow.getLastRequestedPermission();
		answer(shadow, PackageManager.PERMISSION_DENIED);
		// Without a rationale the helper reports the block and sends the user to the app's details
		// settings instead.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());
		assertSame(asked, shadow.getLastRequestedPermission());
		// An interrupted request answers with empty arrays: nothing was granted.
		a.onRequestPermissionsResult(200, new String[0], new int[0]);
		// Still only two entries: the empty answer adds no grant.
		assertEquals(asList("denied before", "blocked"), m_Calls);
		shadowOf(a.getApplication()).grantPermissions(P);
		// Once granted, getPermission calls onPermissionsGranted straight away without asking.
		a.mPermissions.getPermission(P, m_Callback);
		assertEquals(asList("denied before", "blocked", "granted"), m_Calls);
	}
}
