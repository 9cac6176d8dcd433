/*
 * Thread whose run only calls MonitorScheduler.start, so starting it runs scheduler start-up off
 * the calling thread.
 */
package com.fenbetix.server;

import com.fenbetix.util.MonitorScheduler;

class ServiceStartThread extends Thread
{
    private final Registry registry;

    ServiceStartThread(Registry registry)
    {
        this.registry = registry;
    }

    @Override
    public void run()
    {
        MonitorScheduler.start();

    }
}
