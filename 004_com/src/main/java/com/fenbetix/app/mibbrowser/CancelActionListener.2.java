package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the trap settings dialog without setting _isOk or _trapProp.
 */
class CancelActionListener implements ActionListener
{
    final TrapV3SettingsDialog dialog;

    CancelActionListener(TrapV3SettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
