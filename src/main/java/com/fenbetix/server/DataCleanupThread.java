/*
 * Repeatedly deletes stored watch data older than a configured age, pausing 30 minutes between
 * runs, until shutdownCleanup() is called.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.util.Logger2;

import java.util.Properties;

public class DataCleanupThread extends Thread {

	private volatile boolean _running = true;

	public DataCleanupThread() {}

	public void shutdownCleanup()
	{
		_running = false;
		interrupt();
	}

	@Override
	public void run()
	{
		Properties props = WatchItemStore.doGetProperties();
		int i = 7;
		String s = props.getProperty("cleanup", String.valueOf(i));
		// The cleanup property is in days, default 7, so 7 × 24 × 3600 × 1000 = 604,800,000 ms; 0
		// disables cleanup.
		long maxAgeMillis = Long.parseLong(s) * 24 * 3600 * 1000;
		if (maxAgeMillis == 0) return;

		while (_running) {
			try {
				WatchItemStore.doDeleteData(maxAgeMillis);
				Thread.sleep(30 * 60 * 1000); // 30 mins
			} catch (InterruptedException e){
				// Only shutdownCleanup() ends the loop; any other interrupt deletes again at once.
				if (!_running) break;
			} catch (Exception ex){
				Logger2.error(ex);
			}
		}
	}
}
