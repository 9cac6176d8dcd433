/*
 * Background thread that asks WatchItemStore every 30 minutes to delete data older than the
 * configured cleanup age, until shutdownCleanup stops it.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.util.Logger2;

import java.util.Properties;

public class CleanupThread extends Thread {
    private volatile boolean _running = true;

    public void shutdownCleanup() {
        _running = false;
        interrupt();
    }

    @Override
    public void run() {
        Properties ps = WatchItemStore.doGetProperties();
        long cleanup = Long.parseLong(ps.getProperty("cleanup", "7"));
        // The cleanup property counts days and defaults to 7, and 0 ends the thread before any
        // deletion; 7 becomes 7 * 86,400,000 = 604,800,000 ms.
        if (cleanup == 0) return;
            cleanup = cleanup * 24 * 60 * 60 * 1000;

        while (_running)
        {
            try
            {
                WatchItemStore.doDeleteData(cleanup);
                Thread.sleep(1000 * 60 * 30);
            }
            catch (InterruptedException e)
            {
                // Only an interrupt from shutdownCleanup ends the loop; any other interrupt starts
                // the next deletion at once.
                if (!_running) break;
            }
            catch (Exception e)
            {
                Logger2.error(e);
            }
        }
    }
}
