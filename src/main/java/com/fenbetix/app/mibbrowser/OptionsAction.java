/*
 * Shows the options dialog through MibBrowserMenus.showOptionsDialog; any exception it throws is
 * logged through Logger2 rather than propagating.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            MibBrowserMenus.showOptionsDialog();
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }
}
