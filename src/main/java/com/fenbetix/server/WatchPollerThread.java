package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;

/**
 * Polls the watches for the server: collects their values (sending them to the clients, checking
 * the thresholds and saving the results), then waits the polling interval, in seconds, of the watch
 * properties (default 60), read again each round.
 */
class WatchPollerThread extends Thread {
	final WatchManager owner;

	WatchPollerThread(WatchManager owner) {
		this.owner = owner;
		setName("WatchPoller");
	}

	@Override
	public void run() {
		while (true) {
			try {
				WatchManager.collectWatchValues(true);
			} catch (Exception e) {
				com.fenbetix.util.Logger2.error(e);
			}
			String interval = WatchItemStore.doGetProperties().getProperty(WatchItemStore.PROP_INTERVAL, "60");
			long seconds;
			try {
				seconds = Integer.parseInt(interval);
			} catch (NumberFormatException e) {
				com.fenbetix.util.Logger2.error(e);
				seconds = 60;
			}
			try {
				Thread.sleep(seconds * 1000L);
			} catch (InterruptedException ignore) {
			}
		}
	}
}
