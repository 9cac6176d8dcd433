package com.fenbetix.mibgen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ok button of the ExtensionAgentDialog: writes the settings to the registry and closes it.
 */
class OkButtonListener implements ActionListener
{
    final ExtensionAgentDialog dialog;

    OkButtonListener(ExtensionAgentDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.okButtonPressed();
    }
}
