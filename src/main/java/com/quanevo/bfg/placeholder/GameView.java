package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view the native engine draws in. Its renderer runs the engine on the GL thread and hands it
 * the queued messages before each frame; focus, resume, pause, keys and readiness go to the engine
 * straight from the UI thread.
 */
public class GameView extends GLSurfaceView
{
	// Set from the UI thread after the GL thread has started, read by the GL thread.
	private volatile GameNativeMsgProcessor m_GameNativeMsgProcessor;
	public GameInputProcessor m_GameInputProcessor = new GameInputProcessor();

	private static native void nativeInit();
	private static native void nativeResize(int nWidth, int nHeight);
	private static native void nativeMessage(int nID, String[] params);
	private static native void nativeStep();
	private static native void nativeFocusChanged(boolean bHasFocus);
	private static native void nativeResume();
	private static native void nativePause();
	private static native void nativeObbResourceReady();
	private static native void nativeViewPermissionReady();
	private static native void nativeKeyDown(int nKeyCode);
	private static native void nativeKeyUp(int nKeyCode);

	/**
	 * Hands the keys that GameActivity receives to the engine.
	 */
	public class GameInputProcessor
	{
		//-----------------------------------------------------------------------------------
		public void onKeyDown(int nKeyCode, KeyEvent event)
		//-----------------------------------------------------------------------------------
		{
			nativeKeyDown(nKeyCode);
		}
		//-----------------------------------------------------------------------------------
		public void onKeyUp(int nKeyCode, KeyEvent event)
		//-----------------------------------------------------------------------------------
		{
			nativeKeyUp(nKeyCode);
		}
	}
	//-----------------------------------------------------------------------------------
	public GameView(Context context)
	//-----------------------------------------------------------------------------------
	{
		super(context);
		// Takes focus once the game shows, so keys and the soft keyboard go to it.
		setFocusableInTouchMode(true);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				nativeInit();
			}

			public void onSurfaceChanged(GL10 gl, int nWidth, int nHeight)
			{
				nativeResize(nWidth, nHeight);
			}

			public void onDrawFrame(GL10 gl)
			{
				// Everything pushed since the last frame reaches the engine in order, then it steps.
				GameNativeMsgProcessor.Message msg;
				while (m_GameNativeMsgProcessor != null && (msg = m_GameNativeMsgProcessor.popMessage()) != null)
					nativeMessage(msg.m_nID, msg.m_Params);
				nativeStep();
			}
		});
	}
	//-----------------------------------------------------------------------------------
	public void SetGameNativeMsgProcessor(GameNativeMsgProcessor processor)
	//-----------------------------------------------------------------------------------
	{
		m_GameNativeMsgProcessor = processor;
	}
	//-----------------------------------------------------------------------------------
	public void onFocusChanged(boolean bHasFocus)
	//-----------------------------------------------------------------------------------
	{
		nativeFocusChanged(bHasFocus);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onResume()
	//-----------------------------------------------------------------------------------
	{
		super.onResume();
		nativeResume();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onPause()
	//-----------------------------------------------------------------------------------
	{
		// The engine stops before the GL thread lets go of the surface.
		nativePause();
		super.onPause();
	}
	//-----------------------------------------------------------------------------------
	public void onObbResourceReady()
	//-----------------------------------------------------------------------------------
	{
		nativeObbResourceReady();
		requestFocus();
	}
	//-----------------------------------------------------------------------------------
	public void onViewPermissionReady()
	//-----------------------------------------------------------------------------------
	{
		nativeViewPermissionReady();
	}
}
