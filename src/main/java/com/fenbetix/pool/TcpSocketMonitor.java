/*
 * Runs a background thread that, about once a minute, has the pool check its spare controllers,
 * until terminate is called.
 */
package com.fenbetix.pool;

import com.fenbetix.util.Logger2;

/**
 * Wakes up every minute and asks the TCP pool to check its spare controllers.
 *
 */
public class TcpSocketMonitor implements Runnable
{

	ThreadPoolImpl pool;
	Thread thread;
	boolean shouldTerminate;

	TcpSocketMonitor(ThreadPoolImpl pool) {
		Logger2[] states = ThreadRegistry.getState();
		this.shouldTerminate = false;
		this.pool = pool;
		this.thread = new Thread(this);
		this.thread.setName(ThreadRegistry.TCP_SOCKET_HANDLER_MONITOR_THREAD);
		ThreadRegistry.addThread(this.thread);
		int priority = ThreadRegistry.getThreadPriority(this.thread.getName());
		// The thread is started, with any registered positive priority applied, only while the
		// registry state is null.
		if (states == null) {
			if (priority > 0) {
				this.thread.setPriority(priority);
			}
			this.thread.start();
		}
	}

	@Override
	public void run() {
		Logger2[] states = ThreadRegistry.getState();
		while (true) {
			try {
				synchronized (this) {
					// Returns after sixty seconds, or sooner when terminate calls notify.
					wait(60000);
				}
				// Keeps looping unless termination was requested and the state is null.
				if (!this.shouldTerminate || states != null) {
					this.pool.checkSpareControllers();
				}
				else {
					return;
				}
			}
			catch (Throwable t) {}
		}
	}

	public synchronized void terminate() {
		this.shouldTerminate = true;
		notify();
	}
}
