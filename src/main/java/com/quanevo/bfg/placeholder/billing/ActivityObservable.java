/*
 * Fans GameActivity's lifecycle hooks out to observers such as the billing classes. Each hook
 * calls every observer in the order they were added. The activity must forward each of its own
 * callbacks here for the observers to see them. Observers can only be added, never removed.
 */
package com.quanevo.bfg.placeholder.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each lifecycle hook of its activity on to every observer, in the order they were added.
 */
public class ActivityObservable
{
	private final Activity m_Activity;
	/**
	 * Duplicates are kept: an observer added twice gets each hook twice.
	 */
	private final List<ActivityObserver> m_Observers = new ArrayList<>();
	//-----------------------------------------------------------------------------------
	public ActivityObservable(Activity activity)
	//-----------------------------------------------------------------------------------
	{
		m_Activity = activity;
	}
	//-----------------------------------------------------------------------------------
	public void addObserver(ActivityObserver observer)
	//-----------------------------------------------------------------------------------
	{
		m_Observers.add(observer);
	}

	/**
	 * Iterates the live list, so an observer that adds another observer from inside a hook makes
	 * ArrayList throw ConcurrentModificationException.
	 */
	public void onCreate() { for (ActivityObserver o : m_Observers) o.onCreate(); }
	public void onStart() { for (ActivityObserver o : m_Observers) o.onStart(); }
	public void onResume() { for (ActivityObserver o : m_Observers) o.onResume(); }
	public void onPause() { for (ActivityObserver o : m_Observers) o.onPause(); }
	public void onStop() { for (ActivityObserver o : m_Observers) o.onStop(); }
	public void onDestroy() { for (ActivityObserver o : m_Observers) o.onDestroy(); }
	public void onBackPressed() { for (ActivityObserver o : m_Observers) o.onBackPressed(); }
	public void onNewIntent(Intent intent) { for (ActivityObserver o : m_Observers) o.onNewIntent(intent); }

	/**
	 * Every observer gets every result and must check requestCode itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ActivityObserver o : m_Observers)
			o.onActivityResult(requestCode, resultCode, data);
	}
}
