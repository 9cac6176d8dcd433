/*
 * Disposes the JDialog passed at construction whenever an action event arrives, closing that
 * dialog whatever the event's source or command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogCloseListener2
        implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.dispose();
    }

    final JDialog dialog;
    final TrapSender sender;

    /**
     * The trap sender comes first and the dialog second.
     */
    DialogCloseListener2(TrapSender trapsender, JDialog jdialog)
    {
        sender = trapsender;
        dialog = jdialog;
    }
}
