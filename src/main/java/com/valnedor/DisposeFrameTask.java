package com.valnedor;

class DisposeFrameTask implements Runnable
{
    final DockablePanel dockablePanel;

    DisposeFrameTask(DockablePanel dp)
    {
        dockablePanel = dp;
    }


    /**
     * When an object implementing interface <code>Runnable</code> is
     * used to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public void run()
    {
        if (dockablePanel._frameWindow != null)
        {
            // Nulling the field after dispose makes a repeated run do nothing.
            dockablePanel._frameWindow.dispose();
            dockablePanel._frameWindow = null;
        }
    }
}
