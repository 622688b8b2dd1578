/*
 * Reads the text of the first item on the system clipboard when any message arrives, then posts it
 * to the GL thread for the native callback. It uses the activity stored in GameUtil, so
 * GameUtil.init must run first.
 */
package com.dravonia.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lua.AppActivity;

class ClipboardHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		
		ClipboardManager cm = (ClipboardManager) GameUtil.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
	    // Stays empty when there is no clip, no first item or no text, so the callback always
	    // receives a string.
	    String text = "";
	    if(clip!=null) {
	    	ClipData.Item citem = clip.getItemAt(0);
		    if (citem != null) {
				CharSequence seq = citem.getText();
				if (seq != null) {
					text = seq.toString();
				}
		    }
	    }
		
		AppActivity act = (AppActivity)GameUtil.activity;
		act.runOnGLThread(new ClipboardCallbackTask(this, text));
		super.handleMessage(msg);
	}
	
}
