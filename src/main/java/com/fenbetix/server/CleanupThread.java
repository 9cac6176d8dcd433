/*
 * Background thread that deletes watch data older than a retention period, read once from the
 * cleanup property with a default of 7 days, repeating every 30 minutes until shutdownCleanup
 * stops it.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.util.Logger2;

import java.util.Properties;

public class CleanupThread extends Thread
{
  private volatile boolean _running = true;

  public void shutdownCleanup()
  {
    this._running = false;
    interrupt();
  }

  @Override
  public void run() {
    long dayMillis = 60 * 60 * 24 * 1000L;
    Properties properties = WatchItemStore.doGetProperties();
    long days = Long.parseLong(properties.getProperty("cleanup", "7"));
    // a retention of 0 days disables the cleanup
    if (days == 0)
      return;
    // For example, 7 days gives 604,800,000 ms.
    long maxAge = days * dayMillis;

    while (true)
    {
      if (this._running)
        try {
          WatchItemStore.doDeleteData(maxAge);

          sleep(1800000L);
        } catch (InterruptedException e) {
          // An interrupt not caused by shutdownCleanup is ignored and the loop runs another
          // deletion.
          if (!(this._running))
            return;
        }
        catch (Exception e)
        {
          Logger2.error(e);
        }
      else
        return;
    }
  }
}
