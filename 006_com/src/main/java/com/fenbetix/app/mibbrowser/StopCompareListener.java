/*
 * Stops the running operation when clicked. If the scan results are not a compare table, it stops
 * the result-table operation; otherwise it stops the device compare. Any exception is logged with
 * its message.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopCompareListener implements ActionListener
{

    StopCompareListener()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if(!ScanResultsModel._isCompareTable)
            {
                MibTreeController.stopResultTableOperation();
                if(!MainFrame.flowFlag)
                    return;
            }
            DeviceCompareAction.stopDeviceCompare();
        }
        catch(Exception e)
        {
            Logger2.error(e.getMessage(), e);
        }
    }
}
