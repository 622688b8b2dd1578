/*
 * Runnable that reports the stored battery percentage to native code when run.
 */
package com.dravonia.game;

class BatteryChangedTask implements Runnable {

	
	final BatteryReceiver receiver;

	BatteryChangedTask(final BatteryReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		BatteryUtil.batteryChanged(BatteryUtil.batteryPercent);
	}
}
