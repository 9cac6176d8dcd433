/*
 * On each timer run, creates a new RefreshListener for the panel and calls refreshNow.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.util.TimerTask;

public class WatchRefreshTask extends TimerTask {

	public WatchRefreshTask(WatchPanel watchPanel)
	{
		_watchPanel = watchPanel;
	}
	public void run() {
		RefreshListener _refreshListener = new RefreshListener(_watchPanel);
		
        _refreshListener.refreshNow();

	}
	
	private WatchPanel _watchPanel;

}
