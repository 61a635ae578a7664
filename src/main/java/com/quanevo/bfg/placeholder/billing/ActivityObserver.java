package com.quanevo.bfg.placeholder.billing;

import android.content.Intent;

/**
 * A part of the game that follows GameActivity's lifecycle through ActivityObservable; each hook
 * does nothing unless overridden.
 */
public abstract class ActivityObserver
{
	public void onCreate() {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onBackPressed() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
