/*
 * Handles an action on the agent address combo box. The selected item is either a stored
 * AgentProperties or typed text; typed text is split into host and port, and defaults and the main
 * frame's community are filled in. The agent is then shown in an AgentPropertiesDialog. If the
 * user confirms, and the agent is new or was changed, it goes to the top of the address combo, is
 * selected there and is added to the configuration.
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

class AddressComboListener implements ActionListener
{
    private JComboBox _addressCombo = null;

    public AddressComboListener(JComboBox combo)
    {
        _addressCombo = combo;
    }

    public void actionPerformed(ActionEvent actionEvt)
    {
        // create an agent properties object and fill it with default values.
        int port = 161;
        String ipAddr = null;
        AgentProperties defAgentProp = null;
        boolean isNew = false;

        // A stored entry arrives here as AgentProperties and skips parsing. Anything else is cast
        // to String, so any other item type throws ClassCastException.
        Object addrData = _addressCombo.getSelectedItem();
        String addressStr;
        if (addrData instanceof AgentProperties)
        {
            defAgentProp = (AgentProperties) addrData;
        } else
        {
            addressStr = (String) addrData;
            // the port may follow an '@' or a ':'
            int index1 = addressStr.indexOf("@");
            int index2 = addressStr.indexOf(":");
            int sepIndex = index1;
            // An '@' takes priority over a ':'. A separator at index 0 counts as absent, so "@161"
            // is used whole as the address.
            if (sepIndex <= 0) sepIndex = index2;
            if (sepIndex <= 0)
            {
                defAgentProp = new AgentProperties(addressStr);
                defAgentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(defAgentProp);
                if (MainFrame.getCommunity() != null) defAgentProp.setCommunity(MainFrame.getCommunity());
            } else
            {
                ipAddr = addressStr;
                try
                {
                    if (index1 > 0)
                    {
                        ipAddr = addressStr.substring(0, index1);
                        port = Integer.parseInt(addressStr.substring(index1 + 1));
                    } else
                    {
                        // a second colon means an address without a port
                        int index3 = addressStr.indexOf(":", index2 + 1);
                        if (index3 < 0)
                        {
                            ipAddr = addressStr.substring(0, index2);
                            port = Integer.parseInt(addressStr.substring(index2 + 1));
                        }
                    }
                } catch (NumberFormatException nfe)
                {
                    Logger2.error(nfe);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            "Invalid value.\nPort must be an Integer.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    // A non-numeric port, such as "host:abc", shows the error and leaves the combo
                    // and configuration untouched.
                    return;
                }
                defAgentProp = new AgentProperties(ipAddr);
                defAgentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(defAgentProp);
                // The parsed port, or 161 when none was parsed, overrides whatever port the
                // defaults supplied.
                defAgentProp.setPort(port);
                if (MainFrame.getCommunity() != null) defAgentProp.setCommunity(MainFrame.getCommunity());
            }
            isNew = true;
        }
        // Records the port before the dialog so a port edit can be detected afterwards.
        port = defAgentProp.getPort();

        if (defAgentProp.getIpAddress() == null || defAgentProp.getIpAddress().trim().length() < 1)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString(
                            "Address is empty. Please input an IP address or host name."));
            _addressCombo.requestFocus();
            return;
        }

        AgentPropertiesDialog agentPropertiesDialog =
                new AgentPropertiesDialog(MainFrame.getFrame(), true, false, defAgentProp);
        SwingUtils.centerOnScreen(agentPropertiesDialog);
        agentPropertiesDialog.setVisible(true);
        // A cancelled dialog ends the handler with no change.
        if (!agentPropertiesDialog.isOk())
        {
            return;
        }
        defAgentProp = agentPropertiesDialog.getAgentProp();
        if (!agentPropertiesDialog.isOk())
        {
            return;
        }
        defAgentProp = agentPropertiesDialog.getAgentProp();
        // A changed port is handled like a new agent, so the old entry is not removed and both
        // stay in the list.
        if (port != defAgentProp.getPort())
        {
            isNew = true;
        }

        boolean isChanged = agentPropertiesDialog.isChanged();
        if (!isChanged && !isNew)
        {
            return;
        }

        // An existing, edited entry is removed first so that reinserting it at index 0 moves it to
        // the top.
        if (!isNew)
        {
            ViewType.getAddressCombo().removeItem(defAgentProp);
        }
        ViewType.getAddressCombo().insertItemAt(defAgentProp, 0);
        ViewType.getAddressCombo().setSelectedItem(defAgentProp);
        ViewType.getAddressCombo().updateUI();

        MainFrame.getConfig().addAgent(defAgentProp);
    }
}
