/*
 * Validates the AgentDialog's address and port, then writes every field of the dialog into its
 * agent target and closes the dialog. Validation stops at the first problem and shows an error
 * dialog, which leaves the dialog open and its result unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import com.fenbetix.util.SnmpTarget;

class ApplyAgentAction implements ActionListener {
    private final AgentDialog dialog;

    ApplyAgentAction(AgentDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Validates the input and applies it to the agent properties.
     */
    public void actionPerformed(ActionEvent e) {
        String address = dialog.addressField.getText();
        // Only an exactly empty string is caught here; blank text goes on to host resolution.
        if (address.equals("")) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Input Error!\nPlease input address.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The name is resolved only to validate it, and this may cause a DNS lookup; the
            // returned address is discarded.
            InetAddress.getByName(dialog.addressField.getText());
            Integer.parseInt(dialog.portField.getText());
        } catch (UnknownHostException ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Input Invalid!\nAddress should be a IP address format or domain name.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } catch (NumberFormatException ne) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Input Invalid!\nPort, Non_repeaters or Max_repetitions should be an Integer.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A different port yields a fresh SnmpTarget for the typed address instead of an edit of
        // the existing one, so the old target object is not modified.
        if (dialog.agentProp.getPort() != Integer.parseInt(dialog.portField.getText())) {
            dialog.agentProp = new SnmpTarget(dialog.addressField.getText());
        }
        // All eleven fields are passed as strings, including the port, and the value returned by
        // set becomes the dialog's result.
        dialog.resultProp = dialog.agentProp.set(dialog.addressField.getText(), dialog.portField.getText(),
                dialog.versionCombo.getSelectedItem().toString(),
                new String(dialog.readCommunityField.getPassword()),
                new String(dialog.writeCommunityField.getPassword()),
                dialog.userField.getText(),
                dialog.authCombo.getSelectedItem().toString(),
                new String(dialog.authPasswdField.getPassword()),
                dialog.privacyCombo.getSelectedItem().toString(),
                new String(dialog.privPasswdField.getPassword()),
                new String(dialog.contextNameField.getText()));
        // The changed flag is set before disposing, so code that reads it after the dialog closes
        // sees the applied edit.
        dialog.changed = true;
        dialog.dispose();
    }
}
