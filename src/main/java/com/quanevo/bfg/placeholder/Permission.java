/*
 * Drives Android runtime permission requests for one activity. getPermissions finds the
 * permissions not yet granted and sorts each one. It requests again after an earlier denial if the
 * callback agrees, requests on the first ask, or sends the user to app settings once it is
 * disabled for good. A per-permission "first ask" flag is kept in the "Permissions" shared
 * preferences. The activity must forward its permission results to onRequestPermissionsResult,
 * which runs getPermissions again with the stored callback, so onPermissionsGranted fires once all
 * are granted. Only one callback is kept, and each new call replaces it.
 */
package com.quanevo.bfg.placeholder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class Permission
{
	/**
	 * Activity used for permission checks, preferences, request dialogs and the settings screen.
	 */
	private Activity m_Activity;
	/**
	 * Preferences file whose keys are permission names; each value stays true until that
	 * permission is first requested.
	 */
	private static String m_srPrefName = "Permissions";
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult handles only this
	 * code.
	 */
	private static final int REQUEST_READ_WRITE = 200;
	/**
	 * Callback from the latest getPermissions call, reused when results arrive.
	 */
	private PermissionCallback m_Callback;
    /**
     * Request code for the settings screen; its result is not handled in this class.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
	//------------------------------------------------------------------------------------------
    public Permission(Activity activity)
	//------------------------------------------------------------------------------------------
    {
    	m_Activity = activity;
    }
	//------------------------------------------------------------------------------------------
	private void firstTimeAskingPermission(String permission, boolean isFirstTime)
	//------------------------------------------------------------------------------------------
	{
		SharedPreferences sharedPreference = m_Activity.getSharedPreferences(m_srPrefName, Context.MODE_PRIVATE);
		// apply writes asynchronously, but later reads through the same preferences object already
		// see the new value.
		sharedPreference.edit().putBoolean(permission, isFirstTime).apply();
	}
	//------------------------------------------------------------------------------------------
	private boolean isFirstTimeAskingPermission(String permission)
	//------------------------------------------------------------------------------------------
	{
		SharedPreferences sharedPreference = m_Activity.getSharedPreferences(m_srPrefName, Context.MODE_PRIVATE);
		// Defaults to true, so a permission never recorded counts as a first ask.
		return sharedPreference.getBoolean(permission, true);
	}
	//------------------------------------------------------------------------------------------
    private void openApplicationSettings()
	//------------------------------------------------------------------------------------------
    {
         // Opens this app's details page in system settings, the only place a permanently denied
         // permission can be turned on.
         Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                               Uri.parse("package:" + m_Activity.getPackageName()));
        safedk_Activity_startActivityForResult(m_Activity, appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Logs a debug line, then starts the activity; a null intent returns without starting
        // anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;
        activity.startActivityForResult(intent, requestCode);}

	//------------------------------------------------------------------------------------------
	private ArrayList<String> checkPermission(ArrayList<String> permissions)
	//------------------------------------------------------------------------------------------
	{
	        // Collects the permissions not granted, in input order. The list is allocated only
	        // when needed, but an empty list, never null, is returned when all are granted.
	        ArrayList<String> denied_permissions =  null;

	        for(String permission: permissions)
	        {
	            if( PermissionChecker.checkSelfPermission(m_Activity, permission)  != PackageManager.PERMISSION_GRANTED)
	            {
	                if(denied_permissions == null)
	                    denied_permissions = new ArrayList<>();
	                denied_permissions.add(permission);
	            }
	        }
	        if(denied_permissions == null)
	            denied_permissions = new ArrayList<>();

	        return denied_permissions;
	}

    //------------------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission(ArrayList<String> permissions)
	//------------------------------------------------------------------------------------------
	{
		// Runtime permission requests exist only from API 23; below that nothing is requested.
		if (Build.VERSION.SDK_INT >= 23) 
		{
			String[] perm_array = permissions.toArray(new String[0]);
			m_Activity.requestPermissions(perm_array, REQUEST_READ_WRITE);
		}
	}
	//------------------------------------------------------------------------------------------
	public void getPermission(String permission, PermissionCallback callback)
	//------------------------------------------------------------------------------------------
	{
	   	ArrayList<String> permissions = new ArrayList<>();
	   	permissions.add(permission);
	   	getPermissions(permissions, callback);
	}

	//------------------------------------------------------------------------------------------
	public void getPermissions(ArrayList<String> permissions, PermissionCallback callback)
	//------------------------------------------------------------------------------------------
	{
	    m_Callback = callback;
	    ArrayList<String> missed_permissions = checkPermission(permissions);


		// With all granted, the callback fires at once. Below API 23, when some are missing,
		// neither branch runs and no callback is called.
		if(missed_permissions.isEmpty())
		{
			m_Callback.onPermissionsGranted();
			return;
		}
		else if (Build.VERSION.SDK_INT >= 23)
		{
			boolean open_app_settings = false;
			ArrayList<String> final_request_permissions = new ArrayList<>();
	        for(String missed_permission: missed_permissions)
		    {
	            // A rationale flag of true means the user refused before without blocking further
	            // asks. The permission is asked again only if the callback returns true.
	            if(m_Activity.shouldShowRequestPermissionRationale(missed_permission))
				{
	                if(callback.onPermissionPreviouslyDenied(missed_permission))
	                    final_request_permissions.add(missed_permission);
	                continue;
				}
	            else
	            {
					//Check if this is the first time asking permission?
	            	boolean bFirstTime = isFirstTimeAskingPermission(missed_permission);
	            	// A rationale flag of false means either never asked or permanently blocked,
	            	// and the stored flag tells the two apart. On the first ask the flag is
	            	// cleared before requesting, so a later refusal with a false rationale reaches
	            	// onPermissionDisabled.
	            	if (bFirstTime)
	            	{
						firstTimeAskingPermission(missed_permission, false);
						final_request_permissions.add(missed_permission);
						continue;
	            	}
	            	else
	            	{
	            		//Turn on permission but it is disabled: only the app's settings can grant it.
	            		if(callback.onPermissionDisabled(missed_permission))
		                {
							open_app_settings = true;
		                }
	            	}
	            }
		   	}
	        // Settings open at most once per call, even when several permissions are disabled.
	        // They can open in the same call as a request dialog.
	        if(open_app_settings)
	        {
	            openApplicationSettings();
	        }

	        if(!final_request_permissions.isEmpty())
	        {
	        	//Popup for system settings that app needs permissions
	        	requestPermission(final_request_permissions);
	        }
		}
	}
	//------------------------------------------------------------------------------------------
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	//------------------------------------------------------------------------------------------
	{
		if (Build.VERSION.SDK_INT >= 23) 
		{
			switch (requestCode) 
			{
				case REQUEST_READ_WRITE:
				{
					// Empty arrays mean the request was interrupted: nothing was answered.
					if (permissions.length == 0)
						break;
					// Runs the whole check again with the answered permissions. Granted ones drop
					// out, and if none are missing, onPermissionsGranted fires. Refused ones go
					// through the rationale branches once more.
					ArrayList<String> permission_list = new ArrayList<>(Arrays.asList(permissions));
					//Check if permission is approved.
					getPermissions(permission_list, m_Callback);
					break;
				}
			}
		}
	}

}
