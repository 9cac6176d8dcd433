/*
 * Disposes the ConnectDialog it was built with whenever an action event arrives, closing that
 * dialog and releasing its window resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2
        implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        owner.dispose();
    }

    final ConnectDialog owner;

    CloseDialogListener2(ConnectDialog connectdialog)
    {
        owner = connectdialog;
    }
}
