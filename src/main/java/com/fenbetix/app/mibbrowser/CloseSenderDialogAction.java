/*
 * Disposes the static TrapSender._trapSenderDlg, which all TrapSender instances share, rather than
 * a dialog tied to the stored sender.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseSenderDialogAction implements ActionListener
{

    CloseSenderDialogAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        TrapSender._trapSenderDlg.dispose();
    }

    final TrapSender sender;

}
