package com.fenbetix.mibgen.ui;

/**
 * Run when the JVM ends: stops the agent started from the window and saves the window settings.
 */
class ShutdownHook extends Thread
{
    @Override
    public void run()
    {
        MibGenPanel.close();
    }
}
