/*
 * Runs MonitorScheduler.start() on a separate thread once started.
 */
package com.fenbetix.server;

import com.fenbetix.util.MonitorScheduler;

class StarterThread extends Thread
{
	StarterThread(WatchNotifier send2)
	{
	}

	@Override
	public void run()
	{
		MonitorScheduler.start();
	}
}
