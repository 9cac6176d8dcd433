/*
 * Timer task that, each time it fires, hands its owner and the toggle button to
 * WatchRefreshScheduler.refreshOnTimer; it runs on the java.util.Timer thread, not the Swing event
 * thread.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.BorderedToggleButton;

import java.util.TimerTask;

class TimerRefreshTask extends TimerTask
{
  final BorderedToggleButton refreshSource;
  final WatchRefreshScheduler owner;

  TimerRefreshTask(WatchRefreshScheduler owner, BorderedToggleButton refreshSource)
  {
    this.owner = owner;
    this.refreshSource = refreshSource;
  }

  public void run()
  {
    WatchRefreshScheduler.refreshOnTimer(this.owner, this.refreshSource);
  }
}
