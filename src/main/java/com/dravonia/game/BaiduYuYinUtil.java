/*
 * Static bridge between native game code and the voice features of AppActivity. Outgoing calls to
 * play, start, stop or cancel recording go straight to the activity stored by init. Incoming voice
 * events are re-posted with runOnGLThread, so the native or Lua callback runs on the GL thread.
 * Every method does nothing while no activity has been stored, so calls made before init are
 * dropped silently.
 */
package com.dravonia.game;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class BaiduYuYinUtil {

	/**
	 * Set only by init and read by every other method, each of which first checks it for null.
	 */
	private static AppActivity activity = null;
	
	public static final void PlayVoice(String _str)
	{
		if(activity != null)
		{
			activity.RecordSpeechPlay(_str);
		}
	}
	
	public static final void RecordSpeechDown(String _guid)
	{
		if(activity != null)
		{
			activity.RecordSpeechDown(_guid);
		}
	}
	
	public static final void RecordSpeechUp()
	{
		if(activity != null)
		{
			activity.RecordSpeechUp();
		}
	}
	
	public static final void RecordSpeechCancel() 
	{
		if(activity != null)
		{
			activity.RecordSpeechCancel();
		}
	}
	
	public static void init(AppActivity _ac)
	{
		activity = _ac;
	}
	
	/**
	 * Unlike the other handlers, this one calls the Lua global function Chat.notice instead of a
	 * native method, and logs the text first.
	 */
	public static void handlerBaiduVoiceNotice(final String _notice)
	{
		if(activity != null)
		{
			activity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e("BaiduYuYinUtil", "notice:" + _notice);
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Chat.notice", _notice);
				}
			});
		}
	}
	
	public static void handlerBaiduNotice(final String _notice)
	{
		if(activity != null)
		{
			activity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					 BaiduYuYinUtil.nativeBaiduNotice(_notice);
				}
			});
		}
	}
	
	public static void handlerSoundErrorMsg(final String _errmsg)
	{
		if(activity != null)
		{
			activity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					 BaiduYuYinUtil.nativeBaiduSound(_errmsg);
				}
			});
		}
	}

	public static void handlerRmsChanged(final float _rmsdB)
	{
		if(activity != null)
		{
			activity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					 BaiduYuYinUtil.nativeRmsChanged(_rmsdB);
				}
			});
		}
	}
	
	/**
	 * The guid, path and time go unchanged to nativeBaiduVoice on the GL thread, and the time is
	 * logged first.
	 */
	public static void handlerSpeechVoice(final String _guid,final String _path,final int _time)
	{
		if(activity != null)
		{
			activity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e("BaiduYuYinUtil", "" + _time);
					BaiduYuYinUtil.nativeBaiduVoice(_guid,_path,_time); 
				}
			});	
		}
	}
	
	public static native void nativeRmsChanged(float _rmsdB);
	
	public static native void nativeBaiduNotice(String _notice);
	
	public static native void nativeBaiduSound(String _errmsg);
	
	public static native void nativeBaiduVoice(String _guid,String _path,int _time); 
	
}
