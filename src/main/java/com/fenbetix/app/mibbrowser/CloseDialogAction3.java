/*
 * Disposes the JDialog given at construction each time it fires, which releases that dialog's
 * window resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogAction3 implements ActionListener
{

    CloseDialogAction3(TrapSender parent, JDialog dialog1)
    {
        this.sender = parent;
        dialog = dialog1;
    }

    public void actionPerformed(ActionEvent evt)
    {
        dialog.dispose();
    }

    final TrapSender sender;
    final JDialog dialog;

}
