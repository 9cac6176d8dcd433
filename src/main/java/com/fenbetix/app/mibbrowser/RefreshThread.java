/*
 * Every _interval seconds, starts a new thread running the TableRefresher2 while its isOk returns
 * true. The loop stops when isOk is false or end is called.
 */
package com.fenbetix.app.mibbrowser;

class RefreshThread extends Thread {

  int _interval;

  TableRefresher2 _refreshListener;

  boolean _isEnd = false;

  public RefreshThread(int interval, TableRefresher2 refreshListener) {
    _interval = interval;
    this._refreshListener = refreshListener;
  }

  @Override
  public void run() {
    while (!_isEnd) {
      try {
        // The interval is in seconds; an interrupt is printed and the loop goes on.
        Thread.sleep(_interval * 1000);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
      if (!_refreshListener.isOk()) {
        _isEnd = true;
        return;
      } else {
        // A fresh thread each tick, so refreshes overlap if one runs longer than the interval.
        Thread th = new Thread(_refreshListener);
        th.start();
      }
    }
  }

  public void end() {
    _isEnd = true;
  }
}
