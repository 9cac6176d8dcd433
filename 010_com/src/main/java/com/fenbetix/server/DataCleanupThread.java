/*
 * Background thread that reads a retention period in days from the "cleanup" property, with a
 * default of 7 and 0 meaning no cleanup. Every 30 minutes it passes that period, in milliseconds,
 * to DbLocks.doDeleteData, until shutdownCleanup stops it.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.DbLocks;
import com.fenbetix.util.Logger2;

import java.util.Properties;

public class DataCleanupThread extends Thread {
     private volatile boolean _running = true;

	/**
	 * The flag is cleared before the interrupt, so the sleep wakes up and the catch in run
	 * returns.
	 */
	public void shutdownCleanup() { 
        _running = false; 
        interrupt(); 
    }

    /**
     * Purges old data periodically until shutdownCleanup is called.
     */
    @Override
    public void run() {
		Properties prop = DbLocks.doGetProperties();
		long days = Long.parseLong(prop.getProperty("cleanup", "7"));
		//no need cleanup any data
		if (days == 0)
			return;

		// days is a long, so the product does not overflow int: 7 days gives 604800000 ms.
		long t = days * 24 * 3600000;

        while (_running) {
            try {
                DbLocks.doDeleteData(t);
                Thread.sleep(1800000);
            } catch (InterruptedException e) {
                // An interrupt without shutdownCleanup only cuts the sleep short, so the next
                // delete runs at once.
                if (!_running) return;
            } catch (Exception ex) {
                Logger2.error(ex);
            }
        }
    }
}
