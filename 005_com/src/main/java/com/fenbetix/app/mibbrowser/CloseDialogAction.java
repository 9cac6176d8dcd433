/*
 * Disposes the AddressGroupDialog it was built with on any action event, without reading or
 * storing a selection first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction implements ActionListener
{
    final AddressGroupDialog addressGroupDialog;

    CloseDialogAction(AddressGroupDialog addressGroupDialog)
    {
        this.addressGroupDialog = addressGroupDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        addressGroupDialog.dispose();
    }
}
