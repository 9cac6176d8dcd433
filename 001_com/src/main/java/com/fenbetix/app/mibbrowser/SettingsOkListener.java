/*
 * Validates the agent properties dialog when OK is pressed and, if the input is valid, saves every
 * field into the dialog's AgentProperties before closing it. The address must resolve through
 * InetAddress.getByName and the port must parse as an int. Each failure shows an error and keeps
 * the dialog open. The dialog's changed and okPressed fields carry the outcome back to whoever
 * opened it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/**
 * OK button listener of the agent properties dialog.
 */
class SettingsOkListener implements ActionListener {
  final AgentPropertiesDialog dialog;

  SettingsOkListener(AgentPropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    boolean bPro = MainFrame.isPro;
    String ip = dialog.addressField.getText();
    if (!bPro) {
      // An empty address is rejected here, before any lookup is tried.
      if (ip.equals("")) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      ip = dialog.addressField.getText();
    }
    try {
      // Only the exceptions matter here: a host that cannot be resolved throws
      // UnknownHostException and a non-numeric port throws NumberFormatException, and each is
      // caught below.
      InetAddress.getByName(ip);
      Integer.parseInt(dialog.portField.getText());
    } catch (UnknownHostException ex) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid value.\nAddress must be an IP address or host name.", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    } catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid value.\nPort must be a number.",
                                    "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (!bPro) {
      // When the port differs from the stored one, a fresh AgentProperties for the address
      // replaces the old object before set is called. For example, changing 161 to 1161 yields a
      // new instance.
      if (dialog.agentProperties.getPort() != Integer.parseInt(dialog.portField.getText()))
        dialog.agentProperties = new AgentProperties(dialog.addressField.getText());
      // The return value of set becomes dialog.changed. The community and password fields are read
      // from their char arrays into Strings.
      dialog.changed = dialog.agentProperties.set(dialog.addressField.getText(), dialog.portField.getText(), dialog.versionBox.getSelectedItem().toString(), new String(dialog.
          readCommunityField.getPassword()), new String(dialog.writeCommunityField.getPassword()), dialog.userField.getText(), dialog.authProtocolBox.getSelectedItem().toString(), new String(
          dialog.authPasswordField.getPassword()), dialog.privProtocolBox.getSelectedItem().toString(), new String(dialog.privPasswordField.getPassword()), new String(dialog.contextField.getText()));
      dialog.okPressed = true;
    }
    dialog.dispose();
  }
}
