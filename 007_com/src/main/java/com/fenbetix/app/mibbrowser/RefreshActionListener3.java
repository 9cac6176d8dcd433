/*
 * Opens the settings dialog through ActionState; any exception it throws is logged and not passed
 * on to the caller.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener3 implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        try
        {
            ActionState.showSettingsDialog();
        } catch (Exception ex)
        {
            Logger.error(ex);
        }
    }
}
