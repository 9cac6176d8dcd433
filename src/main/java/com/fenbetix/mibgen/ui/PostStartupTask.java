package com.fenbetix.mibgen.ui;

/**
 * Last task of the start: shows the window, then hides the splash screen.
 */
class PostStartupTask implements Runnable
{
    final MibGenPanel owner;

    PostStartupTask(MibGenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.showUIApp();
        owner.hideSplash();
    }
}
