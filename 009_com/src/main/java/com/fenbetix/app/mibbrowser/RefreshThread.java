/*
 * Every _interval seconds, starts the refresh listener on a new thread, and stops once end() is
 * called or the listener's isOk returns false.
 */
package com.fenbetix.app.mibbrowser;

class RefreshThread extends Thread
{
  RefreshListener _refreshListener;
  int _interval;
  boolean _isEnd = false;

  public RefreshThread(int interval, RefreshListener refreshListener)
  {
    this._interval = interval;
    this._refreshListener = refreshListener;
  }

  @Override
  public void run()
  {
    String[] state = RuntimeState.getState();
    while (!this._isEnd)
    {
      try
      {
        // The interval is in seconds; an interrupt is only printed, and the refresh still runs.
        Thread.sleep(this._interval * 1000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      // Each refresh gets its own thread, so start() returns at once and a slow refresh does not
      // hold up the timing loop.
      Thread thread = new Thread(this._refreshListener);
      if (state == null)
      {
        if (!this._refreshListener.isOk())
        {
          this._isEnd = true;
          return;
        }
      }
      thread.start();
      if (state != null) {
        break;
      }
    }
  }

  public void end()
  {
    this._isEnd = true;
  }
}
