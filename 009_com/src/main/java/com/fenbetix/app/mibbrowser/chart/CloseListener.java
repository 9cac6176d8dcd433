/*
 * On close, stops the monitor panel's update thread and then ends updates on its port data
 * collector; with a nonzero check flag and no collector yet, it only stops the thread.
 */
package com.fenbetix.app.mibbrowser.chart;


import java.awt.event.MouseEvent;

class CloseListener implements com.fenbetix.util.CloseListener
{

    public void closeOperation(MouseEvent me)
    {
        int flag = PortChartPane.getCheckFlag();
        owner.endUpdateThread();
        if(flag != 0 && owner._portDataCollector == null)
            return;
        owner._portDataCollector.endUpdate();
    }

    CloseListener(PortMonitorPanel portMonitorPanel)
    {
        owner = portMonitorPanel;
    }

    final PortMonitorPanel owner;
}
