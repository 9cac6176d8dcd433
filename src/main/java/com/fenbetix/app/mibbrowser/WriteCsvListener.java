package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button action that calls writeCSV on the device compare thread it holds; the event is not used.
 */
class WriteCsvListener
    implements ActionListener
{

    WriteCsvListener(DeviceCompareThread thread)
    {
        this.thread = thread;
    }

    public void actionPerformed(ActionEvent e)
    {
        thread.writeCSV();
    }

    final DeviceCompareThread thread;
}
