/*
 * Turns the address combo's current selection into an SNMP target, lets the user edit it in an
 * AgentDialog, and then records it at the top of the operation bar's address combo and in the
 * configuration. A selected SnmpTarget is edited as it is. Typed text is parsed into host and
 * port, filled with the settings defaults and the main frame's community, and is treated as a new
 * entry.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import com.valnedor.SwingUtils;

class AddAddressAction implements ActionListener {
    private JComboBox combo = null;

    public AddAddressAction(JComboBox combo) {
        this.combo = combo;
    }

    /**
     * Add a new address.
     */
    public void actionPerformed(ActionEvent e) {
        SnmpTarget agentProp;
        Object addressObj = combo.getSelectedItem();
        // Default SNMP agent port, kept when an '@' or ':' is found but the text names no port of
        // its own, as with an IPv6 address.
        int port = 161;
        boolean isAdd = false;

        if (addressObj instanceof SnmpTarget)
            agentProp = (SnmpTarget) addressObj;
        else {
            String address = (String) addressObj;

            // supports hostname@port and hostname:port
            int i1 = address.indexOf("@");
            int i2 = address.indexOf(":");
            int i = i1 > 0 ? i1 : i2;
            // Either there is no separator or there is one only at position 0, so the whole text
            // becomes the host and no port is set here.
            if (i <= 0) {
                agentProp = new SnmpTarget(address);
                agentProp =
                        SnmpSettings.getInstance().fillAgentPropWithDefault(
                                agentProp);
                if (MainFrame.getCommunity() != null) {
                    agentProp.setCommunity(MainFrame.getCommunity());
                }
            } else
                try {
                    String host = address;
                    if (i1 > 0) {
                        host = address.substring(0, i1);
                        // Everything after the '@' must parse as an integer, so "host@1:2" fails
                        // and goes to the error dialog.
                        port = Integer.parseInt(address.substring(i1 + 1));
                    } else {
                        // a second ':' means an IPv6 address, kept whole with the default port
                        int next = address.indexOf(":", i2 + 1);
                        // For "fe80::1", i2 is 4 and next is 5, so host stays the whole text and
                        // port stays 161.
                        if (next < 0) {
                            host = address.substring(0, i2);
                            port = Integer.parseInt(address.substring(i2 + 1));
                        }
                    }
                    agentProp = new SnmpTarget(host);
                    agentProp =
                            SnmpSettings.getInstance().fillAgentPropWithDefault(
                                    agentProp);
                    agentProp.setPort(port);
                    if (MainFrame.getCommunity() != null) {
                        agentProp.setCommunity(MainFrame.getCommunity());
                    }
                } catch (NumberFormatException nfe) {
                    // On a bad port the error is logged and shown, and nothing is added or edited.
                    Logger2.error(nfe);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            "Invalid value.\nPort must be an Integer.",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

            isAdd = true;
        }
        // Captured before the dialog opens, so a port changed in the dialog can be detected
        // afterwards.
        int oldPort = agentProp.getPort();

        if (agentProp.getIpAddress() == null
                || agentProp.getIpAddress().trim().length() < 1) {
            // A null or whitespace-only address is rejected before the dialog opens, and focus
            // returns to the combo so the user can retype it.
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            combo.requestFocus();
            return;
        }
        AgentDialog agentDialog =
                new AgentDialog(MainFrame.getFrame(), true, false, agentProp);

        SwingUtils.centerOnScreen(agentDialog);
        agentDialog.setVisible(true);

        // A cancelled dialog leaves both the combo and the configuration untouched.
        if (!agentDialog.isOk())
            return;

        agentProp = agentDialog.getAgentProp();
        if (!agentDialog.isOk())
            return;

        agentProp = agentDialog.getAgentProp();

        // a changed port makes this a new address entry
        if (oldPort != agentProp.getPort()) {
            isAdd = true;
        }

        // an existing address that was not changed needs no update
        if (!isAdd && !agentDialog.isChanged())
            return;

        if (!isAdd) {
            // An edited existing entry is removed first, so that inserting it at index 0 moves it
            // to the top instead of listing it twice.
            OperationBar.getAddressCombo().removeItem(agentProp);
        }
        // The selection was read from the combo passed to the constructor, but the update always
        // goes to the operation bar's address combo.
        OperationBar.getAddressCombo().insertItemAt(agentProp, 0);
        OperationBar.getAddressCombo().setSelectedItem(agentProp);
        OperationBar.getAddressCombo().updateUI();
        MainFrame.getConfig().addAgent(agentProp);
    }
}
