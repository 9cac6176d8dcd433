/*
 * Turns the entry chosen or typed in the agent address combo box into agent properties and, in
 * application mode, lets the user confirm them in a modal dialog before recording the agent. Typed
 * text is split into host and port, filled with defaults and given the main frame's community. The
 * confirmed result is put at the top of the combo, selected, and added to the config. Outside
 * application mode the properties are built, but the method returns before any dialog or update.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Handles actions on the address field of the address bar.
 */
class AgentAddressListener implements ActionListener {
    private JComboBox _addressCombo = null;

    public AgentAddressListener(JComboBox addressCombo) {
        _addressCombo = addressCombo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object selected = _addressCombo.getSelectedItem();
        int applicationMode = BuildMode.isProtocolApplicationMode();
        boolean changed = false;
        AgentProperties agentProp;
        // A stored entry picked from the list is used as it is, and changed stays false, so later
        // only an edit made in the dialog counts for it.
        if (applicationMode != 0 && selected instanceof AgentProperties) {
            agentProp = (AgentProperties) selected;
        } else {
            String info = (String) selected;
            int iatIndex = info.indexOf("@");
            int icolonIndex = info.indexOf(":");

            // outside application mode only the '@' separator is looked at
            int separatorIndex = iatIndex;
            // In application mode a colon is the separator when no '@' appears after the first
            // character. An index of 0 counts as no separator, since the host part before it would
            // be empty.
            if (applicationMode != 0 && iatIndex <= 0) {
                separatorIndex = icolonIndex;
            }

            // With no usable separator the whole text is the host, and the port and other settings
            // come from the defaults.
            if (separatorIndex <= 0) {
                agentProp = new AgentProperties(info);
                AgentProperties defaultProp = AgentDefaults.getInstance()
                        .fillAgentPropWithDefault(agentProp);
                if (applicationMode != 0) {
                    agentProp = defaultProp;
                    if (MainFrame.getCommunity() != null)
                        agentProp.setCommunity(MainFrame.getCommunity());
                } else {
                    defaultProp.setCommunity(MainFrame.getCommunity());
                }
            } else {
                String ip = info;
                int port = 161;
                try {
                    // Only application mode parses a port; otherwise ip keeps the full text, '@'
                    // included, and the port stays 161.
                    if (applicationMode != 0) {
                        if (iatIndex > 0) {
                            ip = info.substring(0, iatIndex);
                            port = Integer.parseInt(info.substring(iatIndex + 1));
                        } else {
                            // Text with a second colon keeps the whole text as ip and port 161,
                            // while "host:1620" splits into "host" and 1620.
                            int icolonIndex2 = info.indexOf(":", icolonIndex + 1);
                            if (icolonIndex2 < 0) {
                                ip = info.substring(0, icolonIndex);
                                port = Integer.parseInt(info.substring(icolonIndex + 1));
                            }
                        }
                    }
                } catch (NumberFormatException ex) {
                    // A non-numeric port such as "host@abc" shows an error and abandons the whole
                    // action, leaving the combo and config untouched.
                    Logger2.error(ex);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid value.\nPort must be an Integer.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                agentProp = new AgentProperties(ip);
                agentProp = AgentDefaults.getInstance()
                        .fillAgentPropWithDefault(agentProp);
                if (applicationMode != 0) {
                    agentProp.setPort(port);
                    if (null != MainFrame.getCommunity()) {
                        agentProp.setCommunity(MainFrame.getCommunity());
                    }
                } else {
                    agentProp.setCommunity(MainFrame.getCommunity());
                }
            }
            changed = true;
        }

        // The port as it stood before the dialog, so that an edit to the port alone still counts
        // as a change.
        int originalPort = agentProp.getPort();
        if (applicationMode == 0) {
            return;
        }
        // Blank or whitespace-only text arrives here as an empty host, and focus goes back to the
        // combo so it can be retyped.
        if (agentProp.getIpAddress() == null
                || agentProp.getIpAddress().trim().length() < 1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            _addressCombo.requestFocus();
            return;
        }

        AgentPropertiesDialog dlg = new AgentPropertiesDialog(
                MainFrame.getFrame(), true, false, agentProp);
        SwingUtils.centerOnScreen(dlg);
        dlg.setVisible(true);
        // Cancelling the dialog discards everything, including a newly typed address.
        boolean ok = dlg.isOk();
        if (!ok) {
            return;
        }
        agentProp = dlg.getAgentProp();

        if (originalPort != agentProp.getPort()) changed = true;

        // Nothing new was typed, and neither the dialog nor the port changed anything, so the
        // combo and config stay as they are.
        if (!dlg.isChanged() && !changed) {
            // the address in the combo box is not changed
            return;  // just ignore
        }

        // An existing entry was edited in the dialog, so its old copy is removed from the address
        // combo held by ViewType before the edited one is inserted.
        if (changed == false) {
            // Remove the old record which is the same as current address
            ViewType.getAddressCombo().removeItem(agentProp);
        }

        // Add to address combo
        _addressCombo.insertItemAt(agentProp, 0);
        // The new entry, inserted at index 0, becomes the selection, and updateUI then refreshes
        // the combo.
        _addressCombo.setSelectedItem(agentProp);
        _addressCombo.updateUI();

        // Add to Config
        MainFrame.getConfig().addAgent(agentProp);
    }
}
