/*
 * Turns the agent combo's current entry into AgentProperties, lets the user edit them in a modal
 * AgentEditDialog, and on confirmation puts the result first in the combo and adds it to the
 * config. A stored AgentProperties item is used as is. Typed text is parsed as a bare host,
 * host@port or host:port, then filled from SnmpSettings defaults and the session community.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AddressInputListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        Object obj = AgentStore.agentCombo.getSelectedItem();
        // Set to true for typed text, so the result is inserted as a new entry instead of moved.
        boolean agentModified = false;
        AgentProperties props = null;
        if (obj instanceof AgentProperties) {
            props = (AgentProperties) obj;
            agentModified = false;
        } else {
            agentModified = true;
            String input = "";
            if (obj != null) {
                input = ((String) obj).trim();
            }
            String host;
            int port;

            int atPos = input.indexOf("@");
            int colonPos = input.indexOf(":");
            // With no '@' or ':' after the first character, the whole text is taken as the host,
            // and the port is left to the settings defaults.
            if (atPos <= 0 && colonPos <= 0) {
                props = new AgentProperties(input);
                props = SnmpSettings.getInstance().applyTo(props);
                if (MainFrame.getCommunity() != null) {
                    props.setCommunity(MainFrame.getCommunity());
                }
            } else {
                host = input;
                // Kept when the text has several colons: for example, fe80::1 stays the whole host
                // on port 161.
                port = 161;
                try {
                    // "host@port" form
                    if (atPos > 0) {
                        host = input.substring(0, atPos);
                        port = Integer.parseInt(input.substring(atPos + 1));
                    }
                    // "host:port" form, only when there is a single colon
                    if (atPos <= 0 || MainFrame.controlFlag != 0) {
                        int nextColon = input.indexOf(":", colonPos + 1);
                        if (nextColon < 0) {
                            host = input.substring(0, colonPos);
                            port = Integer.parseInt(input.substring(colonPos + 1));
                        }
                    }
                } catch (NumberFormatException ex) {
                    Logger.error(ex);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Invalid value.\nPort should be an Integer."), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                props = new AgentProperties(host);
                props = SnmpSettings.getInstance().applyTo(props);
                props.updatePort(port);
                if (MainFrame.getCommunity() != null) {
                    props.setCommunity(MainFrame.getCommunity());
                }
            }
        }

        // Saved so that a port changed in the dialog can be detected and the agent marked as
        // modified.
        int oldPort = props.getPort();
        // Rejects an agent whose address is null or only whitespace, and returns focus to the
        // combo.
        if (props.getIpAddress() == null || props.getIpAddress().trim().length() < 1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Address is empty. Please input an IP address or host name."));
            AgentStore.agentCombo.requestFocus();
            return;
        }

        //open the agent editing dialog to edit settings.
        AgentEditDialog dlg = new AgentEditDialog(MainFrame.getFrame(), true, false, props);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);

        if (dlg.isConfirmed() == true) {
            AgentProperties newAgent = dlg.getProperties();
            if (oldPort != newAgent.getPort()) {
                agentModified = true;
            }
            // An unchanged stored agent is removed and then reinserted at index 0, so it moves to
            // the top instead of appearing twice; a new or modified agent is only inserted.
            if (dlg.isCancelled() == true || agentModified == true) {
                //remove the old item. Add current item.
                if (agentModified == false) {
                    AgentStore.agentCombo.removeItem(newAgent);
                }
                AgentStore.agentCombo.insertItemAt(newAgent, 0);
                AgentStore.agentCombo.setSelectedItem(newAgent);
                AgentStore.agentCombo.updateUI();

                // Recent OIDs and enterprise data are reset before the agent is added to the
                // config.
                newAgent.setRecentOids("");
                newAgent.setEnterpriseOid("");
                newAgent.setEnterpriseInfo("");
                MainFrame.getConfig().add(newAgent);
            }
        }
    }
}
