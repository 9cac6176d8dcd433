/*
 * Calls a refresh every _interval seconds (5 gives sleeps of 5000 ms), running the listener on a
 * new thread each time until end() is called or isOk() returns false.
 */
package com.fenbetix.app.mibbrowser;

class RefreshTimer extends Thread {

	public RefreshTimer(int second, PollRefreshListener refreshListener) {
		_isEnd = false;
		_interval = second;
		_refreshListener = refreshListener;
	}

	public void run() {
		// When RuntimeState.getState() is not null, the loop runs for only one cycle.
		String as[] = RuntimeState.getState();
		do {
			if (_isEnd)
				break;
			try {
				sleep(_interval * 1000);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			Thread thread1;
			if (_refreshListener.isOk())
				thread1 = new Thread(_refreshListener);
			else {
				_isEnd = true;
				return;
			}
			thread1.start();
		} while (as == null);
	}

	public void end() {
		_isEnd = true;
	}

	int _interval;
	boolean _isEnd;
	PollRefreshListener _refreshListener;
}
