/*
 * Application class whose onCreate only runs its base class's setup.
 */
package com.dravonia.game;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;

public class YijieApplication extends SFOnlineApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
