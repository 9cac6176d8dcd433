/*
 * Confirms the agent settings dialog. It validates the address and port fields of the go owner,
 * copies every field into its AgentProperties, records whether anything changed and closes the
 * dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

class ab implements ActionListener {
    final go owner;

    ab(go go) {
        this.owner = go;
    }

    public void actionPerformed(ActionEvent e) {

        // Checked first because getByName accepts an empty string without error and resolves it to
        // the loopback address.
        if (owner._addressField.getText().equals("")) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Address cannot be empty.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            String address = owner._addressField.getText();
            // The resolved address is discarded; the call only proves the text is an IP literal or
            // a resolvable host name, which may need a DNS lookup.
            InetAddress.getByName(address);

            // Only checks that the port is numeric; zero or negative values pass.
            Integer.parseInt(owner._portField.getText());
        } catch (UnknownHostException ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Invalid value.\nAddress must be an IP address or host name.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Invalid value.\nPort must be a number.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A changed port replaces the properties object with a new one built from the address, so
        // set below works on that object rather than on the earlier one.
        if (owner._agentProp.getPort() != Integer
                .parseInt(owner._portField.getText()))
            owner._agentProp = new AgentProperties(owner._addressField.getText());
        owner._isChanged = owner._agentProp.set(
                owner._addressField.getText(), owner._portField
                        .getText(), owner._versionField.getSelectedItem()
                        .toString(), new String(owner._rcommField.getPassword()),
                new String(owner._wcommField.getPassword()),
                owner._userField.getText(), owner._authAlgorithm
                        .getSelectedItem().toString(), new String(
                        owner._authField.getPassword()), owner._privAlgorithm
                        .getSelectedItem().toString(), new String(
                        owner._privField.getPassword()), new String(
                        owner._contextName.getText()),
                owner._keyExpansion.isSelected());
        // Reached only after every check passed, so an early return leaves the dialog open and
        // _isOk unchanged.
        owner._isOk = true;
        owner.dispose();
    }
}
