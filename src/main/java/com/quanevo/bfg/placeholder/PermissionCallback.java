package com.quanevo.bfg.placeholder;

/**
 * Told by Permission how a request went. The two boolean answers decide whether the permission is
 * asked for again (a blocked one through the app's settings screen).
 */
public interface PermissionCallback
{
	void onPermissionsGranted();

	boolean onPermissionPreviouslyDenied(String permission);

	boolean onPermissionDisabled(String permission);
}
