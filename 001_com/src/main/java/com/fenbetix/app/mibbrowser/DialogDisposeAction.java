/*
 * Disposes the given AddressGroupsDialog whenever the action fires, ignoring the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeAction implements ActionListener
{
    final AddressGroupsDialog dialog;

    DialogDisposeAction(AddressGroupsDialog value)
    {
        dialog = value;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
