package com.fenbetix.threadpool;

/**
 * The monitor thread wakes up every minute and lets the controller thread-pool
 * check its spare controllers
 */
public class SpareControllerMonitor
    implements
        Runnable
{
    Thread monitorThread;

    ThreadPoolBase controller;

    boolean terminated;

    final ThreadPoolBase owner;

    SpareControllerMonitor(ThreadPoolBase owner, ThreadPoolBase controller)
    {
        this.owner = owner;
        terminated = false;
        this.controller = controller;
        monitorThread = new Thread(this);
        // The priority is looked up by this thread name, so it must be set before
        // getThreadPriority is called.
        monitorThread.setName("fenbetix TCP Socket handler monitor thread");
        ThreadPoolManager.addThread(monitorThread);
        int priority = ThreadPoolManager.getThreadPriority(monitorThread
                .getName());

        if (ThreadPoolManager._flag == 0)
        {
            if (priority > 0)
            {
                monitorThread.setPriority(priority);
            }

            // The thread starts in the constructor, and only when _flag is 0.
            monitorThread.start();
        }
    }//  end of SpareControllerMonitor.

    /**
     * run method for Runnable interface
     *
     */
    public void run()
    {
        int flag = ThreadPoolManager._flag;
        while (true)
        {
            try
            {
                synchronized (this)
                {
                    // Waits up to 60 seconds; terminate's notify ends the wait early.
                    this.wait(60 * 1000);
                }

                // After termination the loop exits before running another check. A terminate that
                // arrives before the wait begins is only seen after the timeout.
                if (terminated && flag == 0)
                {
                    break;
                }

                // Every Throwable, including an interrupt, is swallowed, so one failed check never
                // stops the loop; only terminate ends it.
                controller.checkSpareControllers();
            }
            catch (Throwable t)
            {
            }
        }
    }//  end of run.

    /**
     * notify requires the monitor, which this synchronized method holds.
     */
    public synchronized void terminate()
    {
        terminated = true;
        this.notify();
    }//  end of terminate.
}//  end of class SpareControllerMonitor.
