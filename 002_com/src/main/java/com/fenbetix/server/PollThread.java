/*
 * Loops forever: starts an archiving collection round, then sleeps for the "interval" property in
 * seconds, default 60.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchDataStore;

class PollThread extends Thread {
	final WatchCollector owner;
	PollThread(WatchCollector owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (true) {
			// Returns at once; the round runs on its own thread.
			WatchCollector.collectWatchValues(true);

			String interval = WatchDataStore.doGetProperties().getProperty("interval", "60");
			try {
				Thread.sleep(Integer.parseInt(interval) * 1000);
			} catch (InterruptedException ignore) {}
		}
	}
}
