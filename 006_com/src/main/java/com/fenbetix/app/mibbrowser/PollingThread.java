/*
 * Every interval seconds, queues the refresher task on the Swing event thread until end() is
 * called or task.isOk() returns false.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.SwingUtilities;

class PollingThread extends Thread
{
    SnmpTableRefresher task;
    int interval;
    boolean stop = false;

    public PollingThread(int interval, SnmpTableRefresher task)
    {
        this.interval = interval;
        this.task = task;
    }

    public void run()
    {
        // end() only takes effect at this test, so a sleep already in progress finishes and the
        // task may be queued once more.
        while (!stop)
        {
            try
            {
                Thread.sleep(interval * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if(!task.isOk()){
                stop = true;
                return;
            }
            SwingUtilities.invokeLater(task);
        }
    }

    public void end()
    {
        stop = true;
    }
} // end
