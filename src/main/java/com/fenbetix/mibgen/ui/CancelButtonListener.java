package com.fenbetix.mibgen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the ExtensionAgentDialog: closes it without writing anything.
 */
class CancelButtonListener implements ActionListener
{
    final ExtensionAgentDialog dialog;

    CancelButtonListener(ExtensionAgentDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
