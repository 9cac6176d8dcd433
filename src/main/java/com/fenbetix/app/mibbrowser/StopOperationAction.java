/*
 * Stops the running result-table operation through MibBrowserMain.stopResultTableOperation,
 * logging any exception through Logger2 instead of letting it propagate.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOperationAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
        	MibBrowserMain.stopResultTableOperation();
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }
}
