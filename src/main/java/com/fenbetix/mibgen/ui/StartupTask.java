package com.fenbetix.mibgen.ui;

/**
 * First task of the start: shows the splash screen while the window is built.
 */
class StartupTask implements Runnable
{
    final MibGenPanel owner;

    StartupTask(MibGenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.showSplashScreen();
    }
}
