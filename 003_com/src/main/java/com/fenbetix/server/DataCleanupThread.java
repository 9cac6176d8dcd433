package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorLocks;
import com.fenbetix.util.Logger2;

import java.util.Properties;

/** Background thread: deletes old monitor data. */
public class DataCleanupThread extends Thread
{
    private volatile boolean _running = true;

    public void shutdownCleanup()
    {
        _running = false;
        // The flag is cleared before interrupting, so the catch below sees false and the loop
        // ends.
        this.interrupt();
    }

    @Override
    public void run()
    {
        Properties prop = MonitorLocks.doGetProperties();
        // default retention days => 1 week
        long day = Long.parseLong(prop.getProperty("cleanup", "7"));
        // A value of 0 disables cleanup for the thread's lifetime.
        if (day == 0)
            return;

        // Example: 7 days gives 604,800,000 ms.
        long period = day * 24 * 60 * 60 * 1000L;

        // check for old data every half hour
        while (_running)
        {
            try
            {
                MonitorLocks.doDeleteData(period);
                Thread.sleep(30 * 60 * 1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt while still running does not stop the loop. The next deletion runs
                // at once.
                if (!_running)
                    break;
            }
            catch (Exception e)
            {
                // log everything else and keep going
                Logger2.error(e);
            }
        }
    }
}
