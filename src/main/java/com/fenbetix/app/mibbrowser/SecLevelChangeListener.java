/*
 * Passes the selected index of the dialog's security-level box to setV3ParamFields each time this
 * listener fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecLevelChangeListener implements ActionListener
{
    final TrapV3SettingsDialog dialog;

    SecLevelChangeListener(TrapV3SettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int index = dialog._secLevels.getSelectedIndex();
        dialog.setV3ParamFields(index);
    }
}
