/*
 * Turns the address chosen or typed in an agent combo box into agent properties, shows them in the
 * agent properties dialog, and stores the result. A typed string is split into host and port,
 * filled with defaults and marked as a new entry, while a selected existing item is edited in
 * place. After the dialog is confirmed, a new or changed agent is moved to the top of the shared
 * address combo and added to the main configuration.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class AgentAddressListener implements ActionListener {

    public AgentAddressListener(JComboBox agentAddressCombo) {
        _addressCombo = agentAddressCombo;
    }

    public void actionPerformed(ActionEvent ae) {
        Object o = _addressCombo.getSelectedItem();
        AgentProperties agentProp;
        // a typed address is a new entry, an existing one is replaced
        boolean newEntry = false;
        // The selection is either an AgentProperties item already in the list or a String typed
        // into the editable combo.
        if (o instanceof AgentProperties) {
            agentProp = (AgentProperties) o;
        } else {
            String agentAddress = (String) o;
            int dogIndex = agentAddress.indexOf("@");
            int colonIndex = agentAddress.indexOf(":");
            // An "@" or ":" at index 0 does not count as a separator, so such text falls through
            // to the plain-address branch.
            if (dogIndex > 0 || colonIndex > 0) {
                // user is typing text like host:port or host@port
                try {
                    String address = agentAddress;
                    int port = 161;
                    if (dogIndex > 0) {//1234@123
                        address = agentAddress.substring(0, dogIndex);
                        port = Integer.parseInt(agentAddress.substring(dogIndex + 1));
                    } else if (agentAddress.indexOf(":", colonIndex + 1) < 0) {//1234:123
                        // more than one colon means an address without port
                        address = agentAddress.substring(0, colonIndex);
                        // "host:162" has one colon and gives address "host" and port 162, while
                        // "fe80::1" has a second colon and keeps the whole text as the address
                        // with port 161.
                        port = Integer.parseInt(agentAddress.substring(colonIndex + 1));
                    }

                    agentProp = new AgentProperties(address);
                    // The explicit port is set after the defaults are filled in, so it overrides
                    // any default port.
                    agentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(agentProp);
                    agentProp.setPort(port);
                    // A community set on the main frame overrides the default community for newly
                    // typed agents.
                    if (MainFrame.getCommunity() != null) {
                        agentProp.setCommunity(MainFrame.getCommunity());
                    }
                } catch (NumberFormatException e) {
                    Logger2.error(e);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            "Invalid value.\nPort must be an Integer.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } else {
                // Without a separator, the port comes only from the defaults.
                agentProp = new AgentProperties(agentAddress);
                agentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(agentProp);
                if (MainFrame.getCommunity() != null) {
                    agentProp.setCommunity(MainFrame.getCommunity());
                }
            }
            newEntry = true;
        }

        // The port is captured before the dialog so that a changed port can be detected
        // afterwards.
        int port = agentProp.getPort();
        if ((agentProp.getIpAddress() == null) || (agentProp.getIpAddress().trim().length() < 1)) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            _addressCombo.requestFocus();
            return;
        }
        AgentPropertiesDialog agentPropDialog =
                new AgentPropertiesDialog(MainFrame.getFrame(), true, false, agentProp);
        SwingUtils.centerOnScreen(agentPropDialog);
        agentPropDialog.setVisible(true);
        // Cancelling the dialog discards everything, and nothing is added or saved.
        if (agentPropDialog.isOk()) {
            agentProp = agentPropDialog.getAgentProp();
        } else {
            return;
        }
        // A changed port is treated as a new entry, so the old combo item is kept and the edited
        // one is inserted as well.
        if (port != agentProp.getPort()) {
            newEntry = true;
        }
        if (agentPropDialog.isChanged() || newEntry) {
            // An edited existing entry is removed first, so it reappears once at index 0 instead
            // of twice.
            if (!newEntry) {
                // remove the old one
                ViewType.getAddressCombo().removeItem(agentProp);
            }
            // add the new one
            ViewType.getAddressCombo().insertItemAt(agentProp, 0);
            ViewType.getAddressCombo().setSelectedItem(agentProp);
            ViewType.getAddressCombo().updateUI();
            MainFrame.getConfig().addAgent(agentProp);
        }
    }

    /**
     * This combo is read for the selection, while all list updates go to
     * ViewType.getAddressCombo().
     */
    private JComboBox _addressCombo = null;

}
