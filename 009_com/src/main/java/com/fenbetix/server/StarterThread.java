package com.fenbetix.server;

import com.fenbetix.util.SchedulerManager;

class StarterThread extends Thread
{
	/**
	 * The argument is not stored.
	 */
	StarterThread(WatchNotifier send2)
	{
	}

	@Override
	public void run()
	{
		// This only starts the scheduler.
		SchedulerManager.start();
	}
}
