package com.fenbetix.mibgen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Enabled" combo box of the ExtensionAgentDialog: enables or disables the agent's fields as the
 * choice changes; the registry is written only by Ok.
 */
class EnabledBoxListener implements ActionListener
{
    final ExtensionAgentDialog dialog;

    EnabledBoxListener(ExtensionAgentDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.setEnableAgent(dialog._enabledBox.getSelectedItem().toString(), false);
    }
}
