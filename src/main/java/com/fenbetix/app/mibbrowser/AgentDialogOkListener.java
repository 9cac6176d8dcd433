/*
 * Checks the agent dialog's address and port when it is confirmed, then writes all fields into the
 * dialog's AgentProperties and closes the dialog. On invalid input an error box is shown and the
 * dialog stays open with its state unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

class AgentDialogOkListener implements ActionListener
{
    final AgentPropertiesDialog dialog;

    AgentDialogOkListener(AgentPropertiesDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Only an exactly empty address is caught here; blank text goes on to name resolution.
        if (dialog.addressField.getText().equals(""))
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Input Error!\nPlease input address.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        try
        {
            // getByName resolves host names, so a name that does not resolve is rejected, and this
            // check may wait on a lookup.
            InetAddress.getByName(dialog.addressField.getText());

            // The port is parsed only to check it; set below receives the port as text.
            Integer.parseInt(dialog.portField.getText());
        } catch (UnknownHostException unknownHostException)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Input Invalid!\nAddress should be a IP address format or domain name.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (NumberFormatException numberFormatException)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "Input Invalid!\nPort, Non_repeaters or Max_repetitions should be an Integer.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A changed port replaces the properties with fresh ones for the address. Any setting not
        // given by the fields below then starts from what the AgentProperties constructor
        // provides.
        if (dialog.properties.getPort() != Integer.parseInt(dialog.portField.getText()))
        {
            dialog.properties = new AgentProperties(dialog.addressField.getText());
        }
        // cancelled takes whatever set returns (whether anything changed). confirmed is set to true
        // either way.
        dialog.cancelled = dialog.properties.set(dialog.addressField.getText(), dialog.portField.getText(),
                dialog._versionField.getSelectedItem().toString(), new String(dialog.readCommunityField.getPassword()),
                new String(dialog.writeCommunityField.getPassword()), dialog.userField.getText(),
                dialog.authAlgorithmCombo.getSelectedItem().toString(), new String(dialog.authPasswordField.getPassword()),
                dialog._privAlgorithm.getSelectedItem().toString(), new String(dialog.privPasswordField.getPassword()),
                new String(dialog.contextNameField.getText()), dialog._keyExpansion.isSelected());

        dialog.confirmed = true;
        dialog.dispose();
    }
}
