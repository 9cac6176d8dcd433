/*
 * Stops the running table operation: the device comparison when ResultTableModel is in compare
 * mode, otherwise the result-table operation in MibBrowserPanel. Any exception is logged with its
 * message and not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopCompareActionListener
    implements ActionListener
{

     StopCompareActionListener()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if(ResultTableModel._isCompareTable)
                DialogState.stopDeviceCompare();
            else
                MibBrowserPanel.stopResultTableOperation();
        }
        catch (Exception ex)
        {
            Logger2.error(ex.getMessage(), ex);
        }
    }

}
