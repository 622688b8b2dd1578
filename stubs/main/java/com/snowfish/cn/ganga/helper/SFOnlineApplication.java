/*
 * Stand-in for the Yijie SDK's Application, which is not part of this project. The SDK's own
 * start-up work (channel sign-in) is not rebuilt: this is a plain Application.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Application;

public class SFOnlineApplication extends Application {
}
