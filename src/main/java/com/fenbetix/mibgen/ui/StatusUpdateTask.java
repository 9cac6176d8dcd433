package com.fenbetix.mibgen.ui;

/**
 * Shows a text in the status field of the window; queued on the event thread by setStatus.
 */
class StatusUpdateTask implements Runnable
{
    final MibGenPanel owner;
    MibGenPanel app;
    String status;

    StatusUpdateTask(MibGenPanel owner, MibGenPanel app, String status)
    {
        this.owner = owner;
        this.app = app;
        this.status = status;
    }

    @Override
    public void run()
    {
        app.statusField.setText(status);
    }
}
