/*
 * Closes the SMTP settings dialog that ConfigureSmtpListener builds, by disposing the dialog given
 * to its constructor on any action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogListener implements ActionListener
{
    final JDialog dialog;
    final ConfigureSmtpListener configureListener;

    CloseDialogListener(ConfigureSmtpListener configuresmtplistener, JDialog jdialog)
    {
        configureListener = configuresmtplistener;
        dialog = jdialog;
    }

    /**
     * A fresh dialog is built on each ConfigureSmtpListener action, so disposing this one does not
     * affect later openings.
     */
    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
