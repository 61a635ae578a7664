/*
 * Application that loads the native "game" library during class initialisation, before any native
 * method can run. It also keeps itself in a static field, so code without a Context can reach the
 * application.
 */
package com.quanevo.bfg.placeholder;

import android.app.Application;

public class App extends Application
{
	private static App m_App;

	static
	{
		// The native game engine
		System.loadLibrary("game");
	}
	//-----------------------------------------------------------------------------------
	public static App getApp()
	//-----------------------------------------------------------------------------------
	{
		return m_App;
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onCreate()
	//-----------------------------------------------------------------------------------
	{
		super.onCreate();
		// getApp returns null until this has run.
		m_App = this;
	}
}
