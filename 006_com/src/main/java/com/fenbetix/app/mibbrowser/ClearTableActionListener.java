/*
 * Clears the scan result table's data model and its per-row foreground colours. Any exception is
 * logged rather than thrown out of the event handler.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTableActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            MibTreeController.getResultModel().clear();
            MibTreeController.getResultTable().removeRowForegroundColor();
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }
}
