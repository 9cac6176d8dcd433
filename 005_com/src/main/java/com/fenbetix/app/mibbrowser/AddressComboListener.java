/*
 * Turns the address combo's current entry into agent settings, lets the user confirm them in an
 * AgentPropertiesDialog, and then publishes the result. A stored AgentProperties item is used as
 * it is. Typed text such as "host", "host@port" or "host:port" is built into a new entry, filled
 * with defaults and with the main frame's community when one is set. An entry the user confirms is
 * put at the top of the operation bar's combo, selected and added to the main config, but only if
 * it is new or changed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class AddressComboListener implements ActionListener {
    private JComboBox addressCombo = null;

    public AddressComboListener(JComboBox addressCombo) {
        this.addressCombo = addressCombo;
    }

    public void actionPerformed(ActionEvent event) {
        AgentProperties agentProps = null;
        Object selected = this.addressCombo.getSelectedItem();
        boolean isNewEntry = false;
        if (selected instanceof AgentProperties) {
            agentProps = (AgentProperties)selected;
        } else {
            String text = (String)selected;
            int atIndex = text.indexOf("@");
            int colonIndex = text.indexOf(":");
            // Text with no '@' or ':' after its first character is taken whole as the host, and
            // the defaults supply the port. A leading '@' or ':' (index 0) also falls here, so
            // ":161" becomes a host named ":161".
            if (atIndex <= 0 && colonIndex <= 0) {
                agentProps = new AgentProperties(text);
                agentProps = AgentDefaults.getInstance().fillAgentPropWithDefault(agentProps);
                if (MainFrame.getCommunity() != null) {
                    agentProps.setCommunity(MainFrame.getCommunity());
                }

                isNewEntry = true;
            } else {
                try {
                    String host = text;
                    // 161 is the standard SNMP agent port. It stays in use when the text has more
                    // than one colon (for example "fe80::1"), and then the whole text is the host.
                    int port = 161;
                    if (atIndex > 0) {
                        host = text.substring(0, atIndex);
                        // '@' is checked before ':', so "router@1610" gives host "router" and port
                        // 1610. A non-numeric port throws NumberFormatException, which the catch
                        // below handles.
                        port = Integer.parseInt(text.substring(atIndex + 1));
                    } else {
                        // Only a single colon means host:port
                        int nextColonIndex = text.indexOf(":", colonIndex + 1);
                        if (nextColonIndex < 0) {
                            host = text.substring(0, colonIndex);
                            port = Integer.parseInt(text.substring(colonIndex + 1));
                        }
                    }

                    agentProps = AgentDefaults.getInstance().fillAgentPropWithDefault(new AgentProperties(host));
                    agentProps.setPort(port);
                    if (MainFrame.getCommunity() != null) {
                        agentProps.setCommunity(MainFrame.getCommunity());
                    }

                    isNewEntry = true;
                } catch (NumberFormatException e) {
                    // On a bad port the handler logs the error, shows an error dialog and returns,
                    // so neither the combo nor the config changes.
                    Logger2.error(e);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid value.\nPort must be an Integer.", "Error", 0);
                    return;
                }
            }
        }

        // The port is saved before the dialog opens, so a port changed in the dialog can be
        // detected and the entry treated as new.
        int oldPort = agentProps.getPort();
        // A null or blank host (for example an empty entry) stops here and returns focus to the
        // combo without opening the dialog.
        if (agentProps.getIpAddress() == null || agentProps.getIpAddress().trim().length() < 1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            this.addressCombo.requestFocus();
            return;
        }

        AgentPropertiesDialog dialog = new AgentPropertiesDialog(MainFrame.getFrame(), true, false, agentProps);
        SwingUtil.centerOnScreen(dialog);
        dialog.setVisible(true);
        // The dialog's result is read right after setVisible returns. A cancel leaves the combo
        // and the config untouched.
        if (!dialog.isOk()) {
            return;
        }

        agentProps = dialog.getAgentProp();
        if (!dialog.isOk()) {
            return;
        }

        agentProps = dialog.getAgentProp();
        if (oldPort != agentProps.getPort()) {
            isNewEntry = true;
        }

        // An existing entry that the user neither edited nor moved to another port needs no
        // update.
        if (!dialog.isChanged() && !isNewEntry) {
            return;
        }

        // An edited existing entry is removed before it is reinserted so that it is not listed
        // twice. New entries skip the removal.
        if (!isNewEntry) {
            OperationBar.getAddressCombo().removeItem(agentProps);
        }

        OperationBar.getAddressCombo().insertItemAt(agentProps, 0);
        OperationBar.getAddressCombo().setSelectedItem(agentProps);
        OperationBar.getAddressCombo().updateUI();
        MainFrame.getConfig().addAgent(agentProps);
    }
}
