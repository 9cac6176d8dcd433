/*
 * Closes its SnmpV3TrapSenderDialog by disposing it whenever the attached button or other action
 * source fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseAction implements ActionListener
{
    final SnmpV3TrapSenderDialog dialog;

    DialogCloseAction(SnmpV3TrapSenderDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.dispose();
    }

}
