/*
 * Opens an EnlargedDialog, built from this listener and its owner, that holds an SmtpSettingsPanel
 * with an added Close button.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SmtpSettingsPanel;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class SmtpConfigListener implements ActionListener {

    final ConfigureActionsDialog owner;

    SmtpConfigListener(ConfigureActionsDialog owner) {
        this.owner = owner;
    }

    /**
     * edit smtp server configurations
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        JDialog dialog = new EnlargedDialog(this, owner);
        SmtpSettingsPanel configPanel = new SmtpSettingsPanel(false);
        JPanel buttonPanel = configPanel.getButtonPanel();
        JButton okButton = new JButton("Close");
        // The Close button is appended to the panel's existing button row and wired to
        // SmtpDialogCloseListener, which is given the new dialog so it can act on it.
        buttonPanel.add(okButton);
        okButton.addActionListener(new SmtpDialogCloseListener(this, dialog));

        dialog.setContentPane(configPanel);


        dialog.setTitle("Configure SMTP Server");
        // Packing before centering sizes the dialog first, so centering on the main frame works
        // from its real dimensions.
        dialog.pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
