/*
 * Splash screen with a white background; when the base class reports the splash done, it opens
 * AppActivity and finishes itself so Back skips it.
 */
package com.dravonia.game;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import org.cocos2dx.lua.AppActivity;

public class MySplashActivity extends SFOnlineSplashActivity
{
	@Override
	public int getBackgroundColor()
	{
		return Color.WHITE;
	}
	
	@Override
	public void onSplashStop()
	{
		Intent intent = new Intent(this, AppActivity.class);
		startActivity(intent);
		finish();
	}
}
