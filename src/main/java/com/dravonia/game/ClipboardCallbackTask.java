/*
 * Runnable that hands clipboard text to native code, with null replaced by an empty string.
 */
package com.dravonia.game;

class ClipboardCallbackTask implements Runnable {

	final ClipboardHandler handler;
	private final String text;

	ClipboardCallbackTask(final ClipboardHandler handler, final String _text) {
		this.handler = handler;
		this.text = _text;
	}

	@Override
	public void run() {
		if(text == null) {
			GameUtil.clipBoardCallBack("");
		} else {
			GameUtil.clipBoardCallBack(text);
		}
		
	}
}
