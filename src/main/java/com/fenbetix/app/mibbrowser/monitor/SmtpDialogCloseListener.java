package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Close button of the SMTP settings dialog opened from the configure-actions dialog. The settings
 * are stored by the panel's own Apply button, so closing only disposes the dialog.
 */
class SmtpDialogCloseListener implements ActionListener {

    final SmtpConfigListener owner;
    final JDialog dialog;

    SmtpDialogCloseListener(SmtpConfigListener owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
