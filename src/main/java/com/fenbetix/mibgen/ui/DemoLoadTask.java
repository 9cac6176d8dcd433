package com.fenbetix.mibgen.ui;

/**
 * Loads a dialog into the window on the event thread: lays out the panel setDemo put in the
 * window's center.
 */
class DemoLoadTask implements Runnable
{
    final MibGenPanel owner;
    MibGenPanel app;
    BaseDialog dialog;

    DemoLoadTask(MibGenPanel owner, MibGenPanel app, BaseDialog dialog)
    {
        this.owner = owner;
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.getPanel().revalidate();
        app.repaint();
    }
}
